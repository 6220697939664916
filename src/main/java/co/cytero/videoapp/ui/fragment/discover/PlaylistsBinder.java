/*
 * Binds the playlists row into a shared ShelfViewHolder: arrow scrolling, a fixed title, a hidden
 * "more" icon and the channel row height, followed by a PlaylistsAdapter.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.Playlist;
import co.cytero.videoapp.R;

public class PlaylistsBinder extends VideoGroupBinder {
    Playlist[] playlists;

    PlaylistsBinder(Playlist[] playlists) {
        super(TYPE_PLAYLISTS);
        this.playlists = playlists;
    }

    @Override
    void bind(RecyclerView.ViewHolder holder, InnerDiscoveryCallbacks callbacks) {
        // The cast relies on VideoGroupAdapter creating a ShelfViewHolder for TYPE_PLAYLISTS rows.
        ShelfViewHolder shelfViewHolder = (ShelfViewHolder) holder;
        shelfViewHolder.setupScrolling();
        shelfViewHolder.title.setText(R.string.playlists);
        shelfViewHolder.moreIcon.setVisibility(View.GONE);
        int channelHeight = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.discover_channel_height);

        // setupSize clears the list's adapter, so the playlists adapter must be set after it, not
        // before.
        shelfViewHolder.setupSize(channelHeight);
        shelfViewHolder.videos.setAdapter(new PlaylistsAdapter(playlists, callbacks));
    }
}
