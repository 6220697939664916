/*
 * Sizes an empty gap in a program row to the time span it covers. It uses the same half-hour width
 * scale as ProgramVH so that gaps and programs line up along the timeline.
 */
package co.cytero.videoapp.ui.adapter.epg.programs;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.LiveChannel;
import co.cytero.videoapp.R;

import java.util.List;

public class SpaceVH extends RecyclerView.ViewHolder implements IBinder {
    public SpaceVH(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object data, int position) {
        LiveChannel.Space entry = (LiveChannel.Space) data;
        long startTime = entry.getStartTime();
        long stopTime = entry.getStopTime();

        // A float cast keeps the fraction: a 15-minute gap gives 900,000 / 1,800,000 = 0.5, so it
        // is half the half-hour width.
        float duration = (float) (stopTime - startTime) / (30 * 60 * 1000);  //half hour is 30*60*1000 ms

        itemView.getLayoutParams().width = (int) (itemView.getResources().getDimensionPixelSize(R.dimen.epg_half_hour_width) * duration);
        itemView.requestLayout();
    }

    /**
     * A gap has no title or selection state, so payload binds leave it unchanged.
     */
    @Override
    public void bindPayloads(Object data, int position, List<Object> payloads) {

    }
}
