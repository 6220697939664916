/*
 * Feeds a ViewPager with one inflated page per featured video, each page keyed by its own root
 * view. instantiateItem builds a FeaturedVideoHolder, fills the preview, title, optional publish
 * time and lock icon, and wires a click that forwards the item to the shared callbacks. It then
 * adds the page to the container, and destroyItem removes it again.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import co.cytero.core.CoreApplication;
import co.cytero.core.api.model.FeaturedVideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.util.ViewUtil;
import co.cytero.videoapp.util.AppSettings;

public class FeaturedPagerAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private InnerDiscoveryCallbacks mDiscoveryCallbacks;
    private FeaturedVideoItem[] mVideos;
    /**
     * Read once when the adapter is created, so a later settings change only affects adapters
     * built afterwards.
     */
    private boolean showVideoInfo =  AppSettings.isFeaturedVideoInfoEnabled();


    FeaturedPagerAdapter(FeaturedVideoItem[] videos, Context context, InnerDiscoveryCallbacks discoveryCallbacks) {
        mInflater = LayoutInflater.from(context);
        mVideos = videos;
        mDiscoveryCallbacks = discoveryCallbacks;
    }

    @Override
    public int getCount() {
        // A null array is treated as an empty pager.
        return mVideos == null ? 0 : mVideos.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a view matches only its own
        // key.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so the addView call at the end is what puts the page into
        // the pager.
        View contentView = mInflater.inflate(R.layout.item_featured_video, container, false);
        final FeaturedVideoItem item = mVideos[position];
        FeaturedVideoHolder holder = new FeaturedVideoHolder(contentView, item, mDiscoveryCallbacks, showVideoInfo);
        holder.loadPreview(item);
        ViewUtil.showHtmlText(holder.title, item.getTitle());
        if (AppSettings.showPublishDate()) {
            ViewUtil.bindTimeAgo(item.getCreationDate(), holder.timeAgo, container.getResources());
            holder.timeAgo.setVisibility(View.VISIBLE);
        } else {
            holder.timeAgo.setVisibility(View.GONE);
        }
        holder.featuredLockIcon.setVisibility(item.isLockIconVisible() ? View.VISIBLE : View.GONE);
        // Checks the callbacks at click time, since the field may be null.
        View.OnClickListener playListener = v -> {
            DPLog.d("Featured video clicked");
            if (mDiscoveryCallbacks != null) {
                mDiscoveryCallbacks.onFeaturedVideoClick(item);
            }
        };
        // Either the play button alone or the whole page becomes the tap target, not both.
        if (CoreApplication.Companion.getConfig().getSettings().getShowFeaturedPlayButton()) {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton.setOnClickListener(playListener);
        } else {
            holder.playButton.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(playListener);
        }

        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
