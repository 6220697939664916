/*
 * Draws a horizontal progress bar with a triangular marker at the current position. progress is an
 * x coordinate in pixels, not a fraction, and each assignment invalidates the drawable so draw
 * repaints. The filled rectangle ends at the arrow's centre, so the bar appears to stop under the
 * marker.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import kotlin.properties.Delegates

class ProgressDrawable(
        @ColorInt private val backgroundColor: Int,
        @ColorInt private val arrowColor: Int,
        private val arrowSizes: ArrowSize
) : Drawable() {

    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = backgroundColor
    }

    private val arrowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = arrowColor
    }

    private val arrowPath = Path()

    /**
     * Delegates.observable runs the callback on every set, even when the value is unchanged.
     */
    var progress: Float by Delegates.observable(0f) { _, _, _ -> invalidateSelf() }

    override fun draw(canvas: Canvas) {
        drawBackgroundProgress(canvas)
        drawArrow(canvas)
    }

    /**
     * The rectangle is shifted by half the arrow width; with width 20, left 0 and progress 100 it
     * spans x 10 to 110.
     */
    private fun drawBackgroundProgress(canvas: Canvas) {
        canvas.drawRect(
                bounds.left + arrowSizes.width / 2f, bounds.top.toFloat(),
                progress + arrowSizes.width / 2f, bounds.bottom.toFloat(),
                backgroundPaint)
    }

    /**
     * rewind reuses the same Path on each draw. The triangle's base runs along bounds.top from
     * progress to progress + width, and its tip is at x = progress + width / 2, y =
     * arrowSizes.height.
     */
    private fun drawArrow(canvas: Canvas) {
        arrowPath.rewind()
        arrowPath.moveTo(progress, bounds.top.toFloat())
        arrowPath.lineTo(progress + arrowSizes.width, bounds.top.toFloat())
        arrowPath.lineTo(progress + arrowSizes.width / 2f, arrowSizes.height.toFloat())
        arrowPath.lineTo(progress, bounds.top.toFloat())

        canvas.drawPath(arrowPath, arrowPaint)
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity() = PixelFormat.OPAQUE

    /**
     * Width and height are in pixels, as used directly in the drawing coordinates.
     */
    class ArrowSize(val width: Int, val height: Int)

}
