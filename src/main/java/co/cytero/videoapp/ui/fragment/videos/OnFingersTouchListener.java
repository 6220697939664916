/*
 * Turns raw touch events into two abstract calls, one when the first finger goes down and one when
 * the gesture ends; subclasses fill them in.
 */
package co.cytero.videoapp.ui.fragment.videos;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports when a finger goes down on a player control and when it is lifted, so the controls stay
 * shown while touched. The touch is not consumed: the control still gets its click.
 */
public abstract class OnFingersTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action drops the pointer index, so extra fingers arrive as pointer down or up
        // and fall to default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDownToControls();
                break;
            case MotionEvent.ACTION_UP:
            // A cancel, e.g. when a parent takes the gesture over to scroll, also ends the touch,
            // so the controls are not left held.
            case MotionEvent.ACTION_CANCEL:
                onTouchUpToControls();
                break;
            default:
                break;
        }
        return false;
    }

    public abstract void onTouchDownToControls();

    public abstract void onTouchUpToControls();
}
