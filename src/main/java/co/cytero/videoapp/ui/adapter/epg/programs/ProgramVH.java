/*
 * Draws one program cell in an EPG channel row. It shows the entry's title, sets the cell's width
 * in proportion to how long the program runs, and colors the title for the selection state.
 * Subclasses supply the selection check and the text color. A bind carrying the
 * "SELECTION_UPDATED" payload only recolors the cell and does not resize it.
 */
package co.cytero.videoapp.ui.adapter.epg.programs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.LiveChannel;
import co.cytero.videoapp.R;

import java.text.SimpleDateFormat;
import java.util.List;

public abstract class ProgramVH extends RecyclerView.ViewHolder implements IBinder {

    private TextView name;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE HH:mm");

    public ProgramVH(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.epg_program_name);
    }

    @Override
    public void bind(Object data, int position) {
        LiveChannel.Entry entry = (LiveChannel.Entry) data;
        name.setText(entry.title);
        long startTime = entry.getStartTime();
        long stopTime = entry.getStopTime();

        // The cast to double keeps fractions: a 45-minute program gives 2,700,000 / 1,800,000 =
        // 1.5 half-hours, and a 90-minute one gives 3.0.
        double duration = (double) (stopTime - startTime) / (30 * 60 * 1000);  //half hour is 30*60*1000 ms

        // The width is the half-hour width scaled by that duration, then truncated to whole
        // pixels.
        itemView.getLayoutParams().width = (int) (itemView.getResources().getDimensionPixelSize(R.dimen.epg_half_hour_width) * duration);
        // Editing layout params in place does not re-measure the view, so this call is needed for
        // the new width to take effect.
        itemView.requestLayout();

        refreshSelectedState();
    }

    private void refreshSelectedState() {
        name.setBackgroundResource(isSelectedChannel() ? R.color.epg_item_selected : R.color.epg_item_not_selected);
        name.setTextColor(getTextColor(isSelectedChannel()));
    }

    @Override
    public void bindPayloads(Object data, int position, List<Object> payloads) {
        // Only this payload is handled. Title and width stay as they were, and any other payload
        // does nothing.
        if (payloads.contains("SELECTION_UPDATED")) {
            refreshSelectedState();
        }
    }

    protected abstract boolean isSelectedChannel();

    public abstract int getTextColor(boolean selected);
}
