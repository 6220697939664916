/*
 * Shows one channel's row of timeline items, which are programs and empty gaps. Each item gets a
 * holder picked by its runtime class. setData replaces the channel and the list together and
 * redraws the whole row. Selection, text color and click handling come from abstract methods a
 * subclass implements, and each program holder forwards its own abstract queries to them. A click
 * on any item, program or gap, reports the row's channel, not the entry that was clicked.
 */
package co.cytero.videoapp.ui.adapter.epg.programs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.LiveChannel;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.fragment.epg.CategoryLiveChannel;

import java.util.ArrayList;

public abstract class ProgramsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_PROGRAM = 1;
    private static final int VIEW_TYPE_SPACE = 2;

    private final LayoutInflater inflater;
    private ArrayList<LiveChannel.IntervalEntry> programs = new ArrayList<>();
    private CategoryLiveChannel mLiveChannel;

    public ProgramsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
                return null;
            case VIEW_TYPE_PROGRAM:
                // The anonymous holder forwards to the adapter. isSamePositionSelected takes no
                // position, so every program cell in one row gets the same selection state.
                return new ProgramVH(inflater.inflate(R.layout.item_epg_program, parent, false)) {
                    @Override
                    protected boolean isSelectedChannel() {
                        return ProgramsAdapter.this.isSamePositionSelected();
                    }

                    @Override
                    public int getTextColor(boolean selected) {
                        return ProgramsAdapter.this.getTextColor(selected);
                    }
                };
            case VIEW_TYPE_SPACE:
                return new SpaceVH(inflater.inflate(R.layout.item_epg_space, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both ProgramVH and SpaceVH implement IBinder, so program cells and gap cells both reach
        // bind here.
        if (holder instanceof IBinder) {
            ((IBinder) holder).bind(programs.get(position), position);
        }
        // The listener is set again on every bind, so a recycled view reports the channel set by
        // the latest setData.
        holder.itemView.setOnClickListener(v -> onChannelClicked(mLiveChannel));
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    public abstract boolean isSamePositionSelected();

    public abstract void onChannelClicked(CategoryLiveChannel categoryLiveChannel);

    public void setData(CategoryLiveChannel categoryLiveChannel, ArrayList<LiveChannel.IntervalEntry> programs) {
        this.mLiveChannel = categoryLiveChannel;
        // The caller's list is kept by reference, not copied. Later edits to that list change what
        // the adapter reads without any notify call.
        this.programs = programs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on the entry's class: an Entry becomes a program cell and a
        // Space becomes a gap cell.
        Object item = programs.get(position);
        if (item instanceof LiveChannel.Entry) {
            return VIEW_TYPE_PROGRAM;
        } else if (item instanceof LiveChannel.Space) {
            return VIEW_TYPE_SPACE;
        }
        return super.getItemViewType(position);
    }

    public abstract int getTextColor(boolean selected);
}
