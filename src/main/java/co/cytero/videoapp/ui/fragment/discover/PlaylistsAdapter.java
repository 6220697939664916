/*
 * Shows a fixed array of playlists as tiles in a RecyclerView. Each bind writes the title as HTML
 * text and loads the thumbnail, tagged with the playlist title for logging. It also makes the
 * thumbnail report the playlist through the callbacks when tapped.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.Playlist;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.util.ViewUtil;

public class PlaylistsAdapter extends RecyclerView.Adapter<PlaylistViewHolder> {
    PlaylistsAdapter(Playlist[] videos, InnerDiscoveryCallbacks discoveryCallbacks) {
        mPlaylists = videos;
        mDiscoveryCallbacks = discoveryCallbacks;
    }

    private final Playlist[] mPlaylists;
    private InnerDiscoveryCallbacks mDiscoveryCallbacks;

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PlaylistViewHolder holder, int position) {
        // The click lambda captures this playlist, so a recycled holder gets a fresh listener on
        // each bind.
        final Playlist playlist = mPlaylists[position];
        ViewUtil.showHtmlText(holder.title, playlist.getTitle());
        holder.thumb.setLogSubject("Playlist "+playlist.getTitle());
        holder.thumb.showThumbnail(playlist.getThumbnail());
        holder.thumb.setOnClickListener(v -> {
            // The callbacks may be null; a tap then does nothing.
            if (mDiscoveryCallbacks != null) {
                mDiscoveryCallbacks.onPlaylistSelected(playlist);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The array is fixed at construction, so the count never changes.
        return mPlaylists.length;
    }
}
