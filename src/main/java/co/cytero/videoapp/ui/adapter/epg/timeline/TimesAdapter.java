/*
 * Feeds a list of half-hour slot start times to TimeViewHolder. A full bind redraws the label and
 * the progress. A bind with payloads goes to bindPayloads, so notifying with
 * NOTIFY_ACTION_TIME_CHANGED moves the progress lines without rewriting the labels.
 */
package co.cytero.videoapp.ui.adapter.epg.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.videoapp.R;

import java.util.ArrayList;
import java.util.List;

public class TimesAdapter extends RecyclerView.Adapter<TimeViewHolder> {
    /**
     * Payload key passed with notify calls. The holder matches it through List.contains, which
     * compares with equals.
     */
    public static final String NOTIFY_ACTION_TIME_CHANGED  = "NOTIFY_ACTION_TIME_CHANGED";

    private final LayoutInflater inflater;
    private ArrayList<Long> times = new ArrayList<>();

    public TimesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimeViewHolder(inflater.inflate(R.layout.item_epg_timeline_half_hour, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TimeViewHolder holder, int position) {
        holder.bind(times.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull TimeViewHolder holder,
                                 int position,
                                 @NonNull List<Object> payloads) {
        // With no payloads, the base class falls through to the two-argument onBindViewHolder,
        // which does a full bind.
        if (payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.bindPayloads(times.get(position), payloads);
        }
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    public void setData(ArrayList<Long> data) {
        // The list is stored by reference, and each notifyDataSetChanged rebinds every slot.
        this.times = data;
        notifyDataSetChanged();
    }
}
