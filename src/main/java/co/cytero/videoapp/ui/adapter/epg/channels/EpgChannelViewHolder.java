/*
 * Renders one EPG channel row, made of an icon, a zero-padded channel number, a horizontal program
 * strip and selection styling. The nested ProgramsAdapter sends its selection checks, clicks and
 * text colours back to this holder and its ChannelCallback, so the strip and the left panel follow
 * the same selected state. bind redraws the whole row. bindPayloads with "SELECTION_UPDATED" only
 * restyles the row and passes the same payload on to every program item. Attaching and detaching
 * the row registers and unregisters the program list with the callback's scroll listener.
 */
package co.cytero.videoapp.ui.adapter.epg.channels;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.Thumbnail;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.adapter.epg.programs.ProgramsAdapter;
import co.cytero.videoapp.ui.fragment.epg.CategoryLiveChannel;
import co.cytero.videoapp.ui.fragment.epg.EpgRefresher;
import co.cytero.videoapp.util.ImageUtil;

import java.util.List;
import java.util.Locale;

public class EpgChannelViewHolder extends EpgRowViewHolder<CategoryLiveChannel> {

    private AppCompatImageView channelIcon;
    private TextView channelNumber;
    private RecyclerView programs;
    private LinearLayoutManager layoutManager;
    private View leftPanel;
    private View selectionMark;
    private ProgramsAdapter programsAdapter;
    private @ColorInt int textSelectedColor;
    private @ColorInt int textUnselectedColor;
    private ChannelCallback channelCallback;
    /**
     * Null until the first attach, then replaced on each attach with the listener the callback
     * returns.
     */
    private EpgRefresher.AutoScrollListener autoScrollListener = null;

    public EpgChannelViewHolder(View itemView, ChannelCallback channelCallback) {
        super(itemView);
        this.channelIcon = itemView.findViewById(R.id.channel_icon);
        this.channelNumber = itemView.findViewById(R.id.channel_number);
        this.programs = itemView.findViewById(R.id.programs);
        this.leftPanel = itemView.findViewById(R.id.left_panel);
        this.selectionMark = itemView.findViewById(R.id.selection_mark);
        this.textSelectedColor = ContextCompat.getColor(itemView.getContext(), R.color.epg_text_color);
        this.textUnselectedColor = ContextCompat.getColor(itemView.getContext(), R.color.epg_text_name_unselected);
        this.channelCallback = channelCallback;
        layoutManager = new LinearLayoutManager(itemView.getContext(),
                RecyclerView.HORIZONTAL, false);
        programs.setLayoutManager(layoutManager);
        programsAdapter = new ProgramsAdapter(itemView.getContext()) {
            @Override
            public boolean isSamePositionSelected() {
                // Reads the holder's adapter position at call time, so a recycled holder reports
                // its current row. That value can be NO_POSITION (-1) while the list is changing.
                return channelCallback.isSamePositionSelected(EpgChannelViewHolder.this.getAdapterPosition());
            }

            @Override
            public void onChannelClicked(CategoryLiveChannel channel) {
                channelCallback.onChannelClicked(channel, EpgChannelViewHolder.this.getAdapterPosition());
            }

            @Override
            public int getTextColor(boolean isSelected) {
                return isSelected ? textSelectedColor : textUnselectedColor;
            }
        };
        programs.setAdapter(programsAdapter);
    }

    @Override
    public void bind(CategoryLiveChannel item, int position) {
        // A null URL passes a null thumbnail to the image builder.
        String url = item.getChannel().thumbnails.get();
        ImageUtil.builder()
                .setView(channelIcon)
                .setThumbnail(url != null ? new Thumbnail.Fixed(url) : null)
                .setLogSubject("EpgChannelViewHolder")
                .show();
        // Pads to at least three digits, so 7 becomes "007" and 1234 stays "1234".
        channelNumber.setText(String.format(Locale.US, "%03d", item.getChannel().siteOptions.channelNumber));
        programsAdapter.setData(item, item.getChannel().epg.modifiedEntries);
        // This listener captures the bound position, while the program adapter's callbacks query
        // the current position.
        itemView.setOnClickListener(v -> channelCallback.onChannelClicked(item, position));
        refreshSelectedState(item, position);
    }

    private void refreshSelectedState(CategoryLiveChannel item, int position) {
        boolean isSelected = channelCallback.isSamePositionSelected(position);
        leftPanel.setBackgroundResource(isSelected ?
                R.color.epg_item_selected :
                R.color.epg_item_not_selected);
        channelNumber.setTextColor(isSelected ? textSelectedColor : textUnselectedColor);
        // INVISIBLE keeps the mark's space, so the layout does not shift when the selection
        // changes.
        selectionMark.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void bindPayloads(CategoryLiveChannel item, int position, List<?> payloads) {
        // Other payloads are ignored, so nothing else is redrawn on a partial bind.
        if (payloads.contains("SELECTION_UPDATED")) {
            refreshSelectedState(item, position);
            programsAdapter.notifyItemRangeChanged(0, programsAdapter.getItemCount(), "SELECTION_UPDATED");
        }
    }

    @Override
    public void onViewAttached() {
        autoScrollListener = channelCallback.addScrollListener(programs);
    }

    @Override
    public void onViewDetached() {
        // Removes the listener stored in onViewAttached, which is null if the row was never
        // attached.
        channelCallback.removeScrollListener(autoScrollListener);
    }

    public interface ChannelCallback {
        void onChannelClicked(CategoryLiveChannel channel, int position);
        boolean isSamePositionSelected(int position);
        EpgRefresher.AutoScrollListener addScrollListener(RecyclerView rv);
        void removeScrollListener(EpgRefresher.AutoScrollListener autoScrollListener);
    }
}
