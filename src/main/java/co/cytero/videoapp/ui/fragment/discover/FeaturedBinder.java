/*
 * Binds the featured row of the discover list: a ViewPager of FeaturedVideoItem pages with a page
 * indicator, arrows and auto-scroll. The row is hidden and auto-scroll is cancelled when there are
 * no items. Auto-scroll starts only when there is more than one page.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.cytero.core.api.model.FeaturedVideoItem;
import co.cytero.videoapp.ui.view.FixedSpeedScroller;

public class FeaturedBinder extends VideoGroupBinder {

    /**
     * May be null or empty, and bind treats both cases the same way.
     */
    final FeaturedVideoItem[] videos;

    FeaturedBinder(FeaturedVideoItem[] videos) {
        // View type of the featured group
        super(2);
        this.videos = videos;
    }

    @Override
    void bind(RecyclerView.ViewHolder holder, InnerDiscoveryCallbacks callbacks) {
        FeaturedViewHolder featuredViewHolder = (FeaturedViewHolder) holder;

        FixedSpeedScroller.setupViewPager(featuredViewHolder.pager, 1000);

        if (videos == null || videos.length == 0) {
            featuredViewHolder.container.setVisibility(View.GONE);
            featuredViewHolder.cancelFeaturedAutoScroll();
        } else {
            featuredViewHolder.container.setVisibility(View.VISIBLE);
            featuredViewHolder.pager.setAdapter(
                    new FeaturedPagerAdapter(videos, featuredViewHolder.itemView.getContext(), callbacks));

            featuredViewHolder.pageIndicator.setViewPager(featuredViewHolder.pager);
            featuredViewHolder.updateFeaturedArrowsVisibility();
            // A single page has nothing to scroll to, so auto-scroll starts only for two or more
            // pages.
            if (videos.length > 1) {
                featuredViewHolder.startFeaturedAutoScroll();
            }
        }
        // A new page listener is added on every bind, whether the row is shown or hidden.
        setupEvents(featuredViewHolder);

        featuredViewHolder.resizeFeaturedVideosView();
    }

    void setupEvents(FeaturedViewHolder holder) {
        holder.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                holder.cancelFeaturedAutoScroll();
                holder.updateFeaturedArrowsVisibility();
                holder.startFeaturedAutoScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
