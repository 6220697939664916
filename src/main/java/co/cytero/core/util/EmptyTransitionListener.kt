/*
 * Every callback has an empty body, so an unhandled MotionLayout event, such as a progress change,
 * passes without effect.
 */
package co.cytero.core.util

import androidx.constraintlayout.motion.widget.MotionLayout

/**
 * A MotionLayout.TransitionListener that does nothing, so subclasses override only the callbacks
 * they need.
 */
open class EmptyTransitionListener : MotionLayout.TransitionListener {

    override fun onTransitionStarted(motion: MotionLayout, startId: Int, endId: Int) {
    }

    override fun onTransitionChange(motion: MotionLayout, startId: Int, endId: Int, progress: Float) {
    }

    override fun onTransitionCompleted(motion: MotionLayout, currentId: Int) {
    }

    /**
     * Trigger keyframes report here with their id, direction and progress; without an override
     * they are ignored.
     */
    override fun onTransitionTrigger(motion: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {
    }
}
