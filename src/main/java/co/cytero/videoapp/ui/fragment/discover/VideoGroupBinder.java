/*
 * Base for one discover row: type is the RecyclerView view type, one of the three constants, and
 * bind fills the holder created for that type.
 */
package co.cytero.videoapp.ui.fragment.discover;

import androidx.recyclerview.widget.RecyclerView;

abstract class VideoGroupBinder {
    static final int TYPE_VIDEO = 1;
    static final int TYPE_FEATURED = 2;
    static final int TYPE_PLAYLISTS = 3;
    int type;

    VideoGroupBinder(int type) {
        this.type = type;
    }
    abstract void bind(RecyclerView.ViewHolder holder, InnerDiscoveryCallbacks callbacks);
}
