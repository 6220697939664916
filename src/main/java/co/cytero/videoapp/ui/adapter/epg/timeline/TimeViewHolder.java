/*
 * Draws one half-hour slot of the EPG timeline header. It shows the slot's formatted start time
 * and a progress line for how much of the slot has already passed.
 */
package co.cytero.videoapp.ui.adapter.epg.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.fragment.epg.TimesUtils;
import co.cytero.videoapp.ui.view.ProgressLine;

import java.util.List;

public class TimeViewHolder extends RecyclerView.ViewHolder {
    private TextView timeView;
    private ProgressLine progress;

    public TimeViewHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.time);
        progress = itemView.findViewById(R.id.progress);
        // The line color is set once at creation and is not changed by binds.
        progress.setColor(ContextCompat.getColor(itemView.getContext(), R.color.epg_selection_mark));
    }

    public void bind(Long time) {
        timeView.setText(TimesUtils.formatEpgTime(time));
        refreshProgress(time);
    }

    /**
     * Only the progress is redrawn, and the time label stays as it is.
     */
    public void bindPayloads(Long time, List<Object> payloads) {
        if (payloads.contains(TimesAdapter.NOTIFY_ACTION_TIME_CHANGED)) {
            refreshProgress(time);
        }
    }

    public void refreshProgress(Long time) {
        // time is the slot's start in epoch milliseconds, and unboxing a null Long here throws. A
        // slot that has not started yet hides its line.
        boolean isVisible = time <= System.currentTimeMillis();
        progress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            // For a slot that started 10 minutes ago, 600,000 / 1,800,000 gives about 0.33. The
            // value is not clamped, so a slot that started 45 minutes ago gets 1.5.
            progress.setProgress((float) (System.currentTimeMillis() - time) / (30 * 60 * 1000)); //half hour is 30*60*1000 ms
        }
    }
}
