/*
 * Holds the thumbnail and title views of one playlist tile, looked up once from the inflated
 * item_playlist layout so PlaylistsAdapter can bind them without repeated lookups.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroImageView;

public class PlaylistViewHolder extends RecyclerView.ViewHolder {
    protected CyteroImageView thumb;
    protected TextView title;

    PlaylistViewHolder(View view) {
        super(view);
        thumb = view.findViewById(R.id.thumbnail);
        title = view.findViewById(R.id.title);
    }
}
