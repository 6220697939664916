/*
 * Binds one channel as a horizontal shelf row. It sets the title and hooks up scrolling, makes the
 * header open channel details only for channels that are not dynamic, and sizes the row from the
 * appearance config. It then hands the row to the callbacks to show or fetch its videos.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.Channel;
import co.cytero.videoapp.ui.settings.AppearanceConfig;

public class ChannelBinder extends VideoGroupBinder {
    Channel channel;

    ChannelBinder(Channel channel) {
        super(1);
        this.channel = channel;
    }

    @Override
    void bind(RecyclerView.ViewHolder holder2, InnerDiscoveryCallbacks callbacks) {
        ShelfViewHolder holder = (ShelfViewHolder) holder2;
        holder.setupScrolling();
        holder.videos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only horizontal movement counts; events that move only vertically leave
                // visibility and loading alone.
                if (dx != 0) {
                    holder.updateScrollVisibility();

                    // Load more videos if needed
                    if (callbacks != null) {
                        callbacks.loadMoreVideosIfNeeded(holder.videos, channel);
                    }
                }
            }
        });
        holder.title.setText(channel.title);
        if (!channel.isDynamic()) {
            holder.titleContainer.setOnClickListener(v -> {
                if (callbacks != null) {
                    callbacks.onChannelDetailsClick(channel);
                }
            });
            holder.moreIcon.setVisibility(View.VISIBLE);
        } else {
            // Rows are reused, so this branch undoes what the other branch set; setOnClickListener
            // makes a view clickable even with a null listener, so setClickable(false) must come
            // after it.
            holder.titleContainer.setOnClickListener(null);
            holder.titleContainer.setClickable(false);
            holder.moreIcon.setVisibility(View.GONE);
        }

        holder.setupSize(AppearanceConfig.get().getChannelHeightPx(channel));
        // Unlike the listener code above, this call has no null check, so callbacks must be
        // non-null when bind runs.
        callbacks.showOrRequestChannel(channel, holder);
    }
}
