/*
 * View animation helpers built on ViewPropertyAnimator: fades change alpha and visibility, and
 * scaling changes scale and translationZ. Before starting, each helper cancels the view's running
 * animation, so the new one continues from the current values. End actions receive the animated
 * view.
 */
package co.cytero.extenstions

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import androidx.interpolator.view.animation.FastOutLinearInInterpolator

/**
 * Default fadeOut end action, which removes the view from layout once it is fully transparent.
 */
val actionViewGone: (View) -> Unit = { it.visibility = View.GONE }
val actionDoNothing: (View) -> Unit = { }

fun View.fadeOut(
        duration: Long = 150L,
        interpolator: Interpolator = FastOutLinearInInterpolator(),
        withEndAction: (View) -> Unit = actionViewGone
) = if (isVisible) {
    animate().cancel()
    animate()
            .setDuration(duration)
            .setInterpolator(interpolator)
            .alpha(0f)
            .withEndAction {
                withEndAction(this)
            }
            .start()
} else {
    Unit
}

fun View.fadeIn(
        duration: Long = 150L,
        interpolator: Interpolator = FastOutLinearInInterpolator(),
        withEndAction: (View) -> Unit = actionDoNothing
) {
    animate().cancel()
    // A hidden view becomes visible at zero alpha so that it fades in from transparent, while a
    // visible view fades from its current alpha.
    if (!isVisible) {
        visibility = View.VISIBLE
        alpha = 0f
    }
    animate()
            .setDuration(duration)
            .setInterpolator(interpolator)
            .alpha(1f)
            .withEndAction {
                withEndAction(this)
            }
            .start()
}

fun View.animateScale(
        duration: Long = 150L,
        startDelay: Long = 0,
        interpolator: Interpolator = AccelerateDecelerateInterpolator(),
        targetX: Float,
        targetY: Float,
        targetZ: Float = 1f
) {
    animate().cancel()
    animate()
            .setDuration(duration)
            .setStartDelay(startDelay)
            .setInterpolator(interpolator)
            .scaleX(targetX)
            .scaleY(targetY)
            .translationZ(targetZ)
            .start()
}
