/*
 * Holds one horizontal shelf row: a title, a "more" icon, a horizontal video list, left and right
 * scroll arrows, a progress view, an empty view and the channel it shows. Binders call
 * setupScrolling and setupSize before setting an adapter. The visibility helpers fade the arrows,
 * progress and empty views in or out.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.Channel;
import co.cytero.videoapp.R;
import co.cytero.videoapp.util.AnimUtil;

public class ShelfViewHolder extends RecyclerView.ViewHolder {
    /**
     * Pixels scrolled per 16 ms tick while an arrow is held.
     */
    private static final int CHANNEL_ARROW_SCROLL_STEP = 20;
    View titleContainer;
    TextView title;
    View moreIcon;
    RecyclerView videos;
    ImageButton leftScroll;
    ImageButton rightScroll;
    View progress;
    View empty;
    /**
     * Set through setChannel; nothing in this class reads it except getChannel.
     */
    Channel channel;


    ShelfViewHolder(View view) {
        super(view);
        titleContainer = view.findViewById(R.id.channel_title_container);
        title = view.findViewById(R.id.channel_title);
        moreIcon = view.findViewById(R.id.ic_more);
        videos = view.findViewById(R.id.videos);
        leftScroll = view.findViewById(R.id.scroll_left);
        rightScroll = view.findViewById(R.id.scroll_right);
        progress = view.findViewById(R.id.progress);
        empty = view.findViewById(R.id.empty);
    }

    public void setChannel(Channel channel){
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Sets the list height, installs a fresh horizontal LinearLayoutManager and drops any adapter
     * left from an earlier bind, so callers must set their adapter afterwards.
     */
    void setupSize(int channelHeight) {
        videos.getLayoutParams().height = channelHeight;
        videos.requestLayout();
        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        videos.setLayoutManager(manager);
        videos.setAdapter(null);
    }

    void setupScrolling() {
        // The new listeners replace those from an earlier bind on the same recycled holder.
        leftScroll.setOnTouchListener(new ScrollChannelTouchListener(this, -CHANNEL_ARROW_SCROLL_STEP));
        rightScroll.setOnTouchListener(new ScrollChannelTouchListener(this, CHANNEL_ARROW_SCROLL_STEP));
    }

    void updateScrollVisibility() {
        // canScrollHorizontally(-1) is true when content remains off-screen to the left, and (1)
        // when content remains to the right.
        boolean showLeft = videos.canScrollHorizontally(-1);
        boolean showRight = videos.canScrollHorizontally(1);
        updateScrollVisibility(showLeft, showRight);
    }

    void updateScrollVisibility(boolean showLeftArrow, boolean showRightArrow) {
        if (isAdded()) {
            AnimUtil.changeVisibilityWithFade(leftScroll, showLeftArrow);
            AnimUtil.changeVisibilityWithFade(rightScroll, showRightArrow);
        }
    }

    void setProgressVisible(boolean visible) {
        if (isAdded()) {
            AnimUtil.changeVisibilityWithFade(progress, visible);
        }
    }

    void setEmptyViewVisible(boolean visible) {
        if (isAdded()) {
            AnimUtil.changeVisibilityWithFade(empty, visible);
        }
    }

    /**
     * Always true, so every gated visibility update runs.
     */
    private boolean isAdded() {
        return true;
    }
}
