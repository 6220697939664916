/*
 * Holds the featured carousel row: a ViewPager of featured videos, its page indicator and left and
 * right arrows. startFeaturedAutoScroll posts a runnable after five seconds. When the pager has an
 * adapter, that runnable moves it one page forward, wrapping to the first; otherwise it re-posts
 * itself while enabled. cancelFeaturedAutoScroll clears the flag and removes any pending post;
 * VideoGroupAdapter.clear calls it.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.util.ScreenUtil;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.concurrent.TimeUnit;

public class FeaturedViewHolder extends RecyclerView.ViewHolder {
    View container;
    ViewPager pager;
    CirclePageIndicator pageIndicator;
    private final View scrollLeftView;
    private final View scrollRightView;
    /**
     * Five seconds, in milliseconds, between a start call and the page change.
     */
    private final long FEATURED_AUTO_SCROLL_INTERVAL = TimeUnit.SECONDS.toMillis(5);

    FeaturedViewHolder(View view) {
        super(view);
        container = view.findViewById(R.id.featured_container);
        pager = view.findViewById(R.id.featured_videos);
        pageIndicator = view.findViewById(R.id.featured_count);
        scrollLeftView = view.findViewById(R.id.scroll_left);
        scrollRightView = view.findViewById(R.id.scroll_right);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the holder, so posts
     * run on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Read only by the retry branch; cancel sets it false so a pending retry does not post again.
     */
    private boolean mAutoScrollEnabled = true;
    private final Runnable mFeaturedAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null) {
                int count = adapter.getCount();
                if (count > 1) {
                    // Example: with 3 pages and page 2 showing, (2 + 1) % 3 = 0, so it wraps back
                    // to the first page; pagers of zero or one page are left alone.
                    int nextItem = (pager.getCurrentItem() + 1) % count;
                    pager.setCurrentItem(nextItem, true);
                }
            } else if (mAutoScrollEnabled && isAdded()) {
                // The pager has no adapter yet, so try again after FEATURED_AUTO_SCROLL_INTERVAL milliseconds.
                mHandler.postDelayed(mFeaturedAutoScrollRunnable, FEATURED_AUTO_SCROLL_INTERVAL);
            }
        }
    };
    void startFeaturedAutoScroll() {
        mAutoScrollEnabled = true;
        // isAdded returns true here, so the post is always made.
        if (isAdded()) {
            mHandler.postDelayed(mFeaturedAutoScrollRunnable, FEATURED_AUTO_SCROLL_INTERVAL);
        }
    }
    void cancelFeaturedAutoScroll() {
        mAutoScrollEnabled = false;
        mHandler.removeCallbacks(mFeaturedAutoScrollRunnable);
    }


    public void updateFeaturedArrowsVisibility() {
        int currentItem = pager.getCurrentItem();
        // The left arrow hides on the first page and the right arrow on the last; with a single
        // page both hide.
        scrollLeftView.setVisibility(currentItem == 0 ? View.GONE : View.VISIBLE);
        scrollRightView.setVisibility(currentItem == pager.getAdapter().getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    public boolean isAdded() {
        return true;
    }

    public void resizeFeaturedVideosView() {
        int screenWidth = ScreenUtil.getScreenWidth(itemView.getContext());
        DPLog.d("Resize featured videos for screen width [%d]", screenWidth);
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        // Keeps a 20:9 width-to-height ratio; for a 1080-pixel-wide screen the height is 1080 * 9
        // / 20 = 486 pixels, with integer division dropping any remainder.
        layoutParams.height = screenWidth * 9 / 20;
        pager.setLayoutParams(layoutParams);
    }
}
