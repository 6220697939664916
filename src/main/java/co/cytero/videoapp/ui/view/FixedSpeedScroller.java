/*
 * Scroller that ignores the duration its caller asks for and runs every scroll for a fixed time. A
 * helper installs it into a ViewPager so page changes take that time.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Allows to set Fixed speed for {@link ViewPager}
 */

public class FixedSpeedScroller extends Scroller {
    private int mDuration = 300;

    public FixedSpeedScroller(Context context, int duration) {
        super(context);
        mDuration = duration;
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        mDuration = duration;
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel, int duration) {
        super(context, interpolator, flywheel);
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Both overloads pass mDuration, so the duration the pager computes has no effect.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public static void setupViewPager(ViewPager pager, int duration) {
        try {
            // The swap uses reflection on ViewPager's private mScroller field. The new scroller is
            // built without an interpolator, so Scroller's default one applies.
            Field fieldScroller = ViewPager.class.getDeclaredField("mScroller");
            fieldScroller.setAccessible(true);
            fieldScroller.set(pager, new FixedSpeedScroller(pager.getContext(), duration));
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            // keep the pager's default scroller
        }
    }
}
