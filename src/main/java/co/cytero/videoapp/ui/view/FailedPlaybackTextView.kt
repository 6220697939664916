/*
 * Shows a playback error from a string resource with a fade-in, and hides it with a fade-out after
 * clearing the text.
 */
package co.cytero.videoapp.ui.view

import android.content.Context
import android.util.AttributeSet
import co.cytero.videoapp.util.AnimUtil

class FailedPlaybackTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : CyteroTextView(context, attributeSet) {

    fun showError(errorResId: Int) {
        setText(errorResId)
        AnimUtil.showWithFade(this)
    }

    fun hideError() {
        setText(null)
        AnimUtil.hideWithFade(this)
    }
}
