/*
 * Keeps an activity's root content view as tall as the visible window frame, so the layout shrinks
 * when something like the soft keyboard covers part of the window. A global layout listener
 * measures the visible frame on each layout pass. When the height has changed, it writes the
 * height into the child's FrameLayout params and requests layout. The content view must already be
 * set before assistActivity, because the constructor reads the first child of
 * android.R.id.content.
 */
package co.cytero.videoapp.ui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

	// To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

	public static AndroidBug5497Workaround assistActivity (Activity activity) {
		return new AndroidBug5497Workaround(activity);
	}

	private boolean enabled = true;

	private View mChildOfContent;
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;
	private Activity activity;

	private AndroidBug5497Workaround(Activity activity) {
        this.activity = activity;
		FrameLayout content = activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (enabled) {
                possiblyResizeChildOfContent();
            }
        });
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// Only a change in height triggers requestLayout, which keeps the listener from looping on
		// its own relayout. The stored height starts at 0, so the first pass always applies.
		if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}

public void setEnabled(boolean enabled) {
	this.enabled = enabled;
}
}
