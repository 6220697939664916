/*
 * Top-level discover list in which each position is a VideoGroupBinder. The binder's type picks
 * the view holder and its bind fills it. Featured rows get a FeaturedViewHolder, while playlist
 * and video rows share ShelfViewHolder. The most recent featured holder is kept so clear can stop
 * its auto-scroll as well as drop the callbacks.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.videoapp.R;

public class VideoGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private InnerDiscoveryCallbacks mInnerDiscoveryCallbacks;
    private VideoGroupBinder[] binders;
    /**
     * Only the most recently created featured holder is kept; creating another overwrites this
     * reference.
     */
    private FeaturedViewHolder mFeaturedViewHolder = null;

    VideoGroupAdapter(VideoGroupBinder[] elements, Context context, InnerDiscoveryCallbacks discoveryCallbacks) {
        mInflater = LayoutInflater.from(context);
        binders = elements;
        mInnerDiscoveryCallbacks = discoveryCallbacks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VideoGroupBinder.TYPE_FEATURED: {
                View featuredView = mInflater.inflate(R.layout.inc_featured, parent, false);
                mFeaturedViewHolder = new FeaturedViewHolder(featuredView);
                return mFeaturedViewHolder;
            }
            case VideoGroupBinder.TYPE_PLAYLISTS:
            case VideoGroupBinder.TYPE_VIDEO: {
                View view = mInflater.inflate(R.layout.item_channel_videos, parent, false);
                return new ShelfViewHolder(view);
            }

            default:
                // Any other type yields null, so binders must use one of the three declared types.
                return null;
        }
    }

    //Drop the callbacks & stop the featured auto scroll
    public void clear() {
        mInnerDiscoveryCallbacks = null;
        if (mFeaturedViewHolder!=null) {
            mFeaturedViewHolder.cancelFeaturedAutoScroll();
            mFeaturedViewHolder = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return binders[position].type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoGroupBinder content = binders[position];
        // Passes the callbacks as they are now, so rows bound after clear receive null.
        content.bind(holder,mInnerDiscoveryCallbacks);
    }


    @Override
    public int getItemCount() {
        return binders.length;
    }
}
