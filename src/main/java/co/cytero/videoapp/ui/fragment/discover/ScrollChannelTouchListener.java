/*
 * Scrolls a shelf's video list while an arrow button is held. ACTION_DOWN marks the button pressed
 * and starts a runnable that scrolls by the step and re-posts itself every 16 ms. ACTION_UP or
 * ACTION_CANCEL unpresses the button and removes the runnable.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import co.cytero.core.util.DPLog;

public class ScrollChannelTouchListener implements View.OnTouchListener {
    private final ShelfViewHolder mHolder;
    /**
     * Pixels per tick; its sign sets both the direction and which arrow is shown pressed. For
     * example, 20 pixels every 16 ms comes to roughly 1250 pixels per second.
     */
    private final int mScrollStep;
    private final Runnable mScrollRunnable;
    private Handler mHandler = new Handler();

    ScrollChannelTouchListener(ShelfViewHolder holder, int step) {
        mHolder = holder;
        mScrollStep = step;
        mScrollRunnable = new Runnable() {
            @Override
            public void run() {
                mHolder.videos.scrollBy(mScrollStep, 0);
                // Posting itself again keeps the scroll going until removeCallbacks runs on
                // release.
                mHandler.postDelayed(this, 16);
            }
        };
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            return false;
        }
        ImageView button;
        if (mScrollStep < 0) {
            button = mHolder.leftScroll;
        } else {
            button = mHolder.rightScroll;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                DPLog.i("DOWN event, start fling");
                button.setPressed(true);
                mHandler.post(mScrollRunnable);
                // Returning true on ACTION_DOWN is what makes the view deliver the later UP or
                // CANCEL that stops the loop.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                DPLog.i("UP event, end fling");
                button.setPressed(false);
                mHandler.removeCallbacks(mScrollRunnable);
                return true;
            }
            default:
                return false;
        }
    }
}
