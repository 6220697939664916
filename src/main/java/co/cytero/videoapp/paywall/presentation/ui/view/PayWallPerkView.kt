/*
 * Shows one paywall perk as a row with a title text and an icon, built from a layout inflated into
 * itself. Callers set the text through the title property and switch the row between a highlighted
 * look and a plain look with setHighlighted, which changes the background, icon tint and title
 * weight together.
 */
package co.cytero.videoapp.paywall.presentation.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import co.cytero.extenstions.changeColor
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.view.CyteroTextView
import co.cytero.videoapp.util.unsafeLazy

class PayWallPerkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private const val FULLY_VISIBLE = 128
        private const val HALF_TRANSPARENT = 128
    }

    /**
     * Both views are looked up lazily on first access, which comes after init has inflated the
     * layout into this row, so the IDs resolve.
     */
    private val titleView: CyteroTextView by unsafeLazy { findViewById<CyteroTextView>(R.id.payWallPerkTitle) }
    private val icon: ImageView by unsafeLazy { findViewById<ImageView>(R.id.icon) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_pay_wall_perk, this)
    }

    var title: CharSequence
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    fun setHighlighted(isHighlighted: Boolean) {
        if (isHighlighted) {
            setBackgroundResource(R.drawable.highlighted_background_drawable)
            // Drawable alpha runs from 0 to 255, so 128 draws the highlight background at about
            // half opacity.
            background.alpha = HALF_TRANSPARENT
            changeColor(icon.drawable, context, R.color.white)
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        } else {
            setBackgroundResource(0)
            // Clearing the background resource leaves no drawable to fade
            background?.alpha = HALF_TRANSPARENT
            changeColor(icon.drawable, context, R.color.accent1)
            titleView.setTypeface(titleView.typeface, Typeface.NORMAL)
        }
    }
}
