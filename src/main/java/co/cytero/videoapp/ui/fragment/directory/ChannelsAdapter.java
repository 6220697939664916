/*
 * Feeds channel grid cells to a RecyclerView from a list it keeps by reference. Each cell gets its
 * channel's thumbnail and title, a fixed height and a click that goes to the callback. The owning
 * fragment changes that height through setItemSize and drops the callback through clearCallbacks
 * when its view goes away.
 */
package co.cytero.videoapp.ui.fragment.directory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.Channel;
import co.cytero.videoapp.R;

import java.util.List;

public class ChannelsAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
    private ChannelCallback mCallbacks;
    private int mItemSize;
    /**
     * The given list is stored as is, so its size and order decide what the grid shows.
     */
    final List<Channel> mChannels;

    public ChannelsAdapter(@NonNull List<Channel> channels, @NonNull ChannelCallback callbacks, int itemSize) {
        mChannels = channels;
        mCallbacks = callbacks;
        mItemSize = itemSize;
    }

    /**
     * Only cells bound after this call get the new height, so the caller must ask for a rebind of
     * cells already on screen.
     */
    public void setItemSize(int itemSize) {
        mItemSize = itemSize;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        return new ChannelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        Channel channel = mChannels.get(position);
        holder.thumbnail.setLogSubject("Directory item: " + channel.getTitle());
        holder.thumbnail.showImage(channel.getThumbnail());
        holder.title.setText(channel.getTitle());

        // Item height is set manually to match the grid column width
        holder.container.getLayoutParams().height = mItemSize;

        holder.container.setOnClickListener(view -> {
            // The callback is read at click time, so a click after clearCallbacks does nothing.
            if (mCallbacks != null) {
                mCallbacks.onChannelDetailsClick(channel);
            }
        });
    }

    public void setCallbacks(ChannelCallback callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    public void clearCallbacks() {
        mCallbacks = null;
    }
}
