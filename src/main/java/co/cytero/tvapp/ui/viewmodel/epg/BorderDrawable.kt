/*
 * Draws a filled rectangle of a fixed width against the right edge of its bounds, centered
 * vertically with a fixed height, in one color; alpha and color filter requests are ignored.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Draws a color border in the right side of the item
 */
class BorderDrawable(
    private val borderColor: Int,
    private val size: Size
) : Drawable() {

    companion object {
        fun create(color: Int, width: Int, height: Int) =
            BorderDrawable(color, Size(width, height))
    }

    override fun draw(canvas: Canvas) {
        // Equal gap above and below the bar, e.g. bounds 100 px tall and a height of 60 give y =
        // 20, drawing from top+20 to bottom-20.
        val y = (bounds.bottom - bounds.top - size.height) / 2
        canvas.drawRect(
            bounds.right.toFloat() - size.width,
            bounds.top.toFloat() + y,
            bounds.right.toFloat(),
            bounds.bottom.toFloat() - y,
            paint
        )
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    override fun getOpacity() = PixelFormat.OPAQUE

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = borderColor
    }

    class Size(val width: Int, val height: Int)
}
