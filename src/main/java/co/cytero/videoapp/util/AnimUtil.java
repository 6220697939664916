/*
 * Visibility and alpha helpers that play a view animation as a view is shown or hidden. Each show
 * or hide helper skips null views and views already in the target state, and the boolean versions
 * report whether the visibility changed.
 */
package co.cytero.videoapp.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AnimationUtils;

import co.cytero.videoapp.R;

@Deprecated
public class AnimUtil {

    /**
     * The animation always starts at from, not at the current alpha, and runs for 400 ms; an alpha
     * within 0.01 of to counts as already reached.
     */
    public static void animateAlpha(View view, float from, float to) {
        // Skip when the view already has the target alpha
        if (Math.abs(view.getAlpha() - to) < 0.01) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha",
                from, to);
        animator.setDuration(400L);
        animator.start();
    }

    public static void changeVisibilityWithFade(View view, boolean show) {
        if (show) {
            showWithFade(view);
        } else {
            hideWithFade(view);
        }
    }

    public static void showWithFade(View view) {
        show(view, R.anim.fade_in);
    }

    public static boolean hideWithFade(View view) {
        return hide(view, R.anim.fade_out);
    }

    /**
     * Attaches the animation with setAnimation, while hide and the helpers below call
     * startAnimation.
     */
    public static void show(View view, int animationId) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setAnimation(AnimationUtils.loadAnimation(view.getContext(), animationId));
            view.setVisibility(View.VISIBLE);
        }
    }

    public static boolean hide(View view, int animationId) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animationId));
            view.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public static boolean makeInvisible(View view, int animationId) {
        if (view != null && view.getVisibility() != View.GONE && view.getVisibility() != View.INVISIBLE) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animationId));
            view.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Also returns false for an INVISIBLE view, so calling this on an invisible view leaves it
     * INVISIBLE rather than GONE.
     */
    public static boolean makeGone(View view, int animationId) {
        if (view != null && view.getVisibility() != View.GONE && view.getVisibility() != View.INVISIBLE) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animationId));
            view.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
