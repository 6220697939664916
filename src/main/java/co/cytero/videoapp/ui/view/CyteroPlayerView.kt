/*
 * Shows video in an ExoPlayer PlayerView with the built-in controller turned off and fit scaling
 * set by every constructor; callers switch between fit and zoom scaling at any time.
 */
package co.cytero.videoapp.ui.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

class CyteroPlayerView : PlayerView {

    constructor(context: Context) : super(context) {
        useController = false
        setFitResizeMode()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        useController = false
        setFitResizeMode()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        useController = false
        setFitResizeMode()
    }

    fun setFitResizeMode() {
        // Fit keeps the whole frame visible inside the view, while zoom fills the view and crops
        // what overflows, both keeping aspect ratio.
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
    }

    fun setZoomResizeMode() {
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    }

}
