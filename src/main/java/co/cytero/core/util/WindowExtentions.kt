/*
 * Switches the navigation bar between immersive-hidden and visible by overwriting the decor view's
 * visibility flags, with the three window functions gated by one process-wide flag shared across
 * every window; the dialog helper also keeps the dialog unfocusable until it shows.
 */
package co.cytero.core.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * When true, both hide functions do nothing and only showSystemUi acts; the false default leaves
 * hiding on.
 */
var isShowSystemUi = false

inline fun Window.hideSystemUiForListener() {
    if (!isShowSystemUi) {
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }
}

inline fun Window.hideSystemUiForResume() {
    if (!isShowSystemUi) {
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE
        )
    }
}

inline fun Window.showSystemUi() {
    if (isShowSystemUi) {
        decorView.systemUiVisibility = 0
    }
}

inline fun Dialog.hideSystemUiForOnActivityCreated(activity: Activity?) {
    window?.setFlags(
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    )
    window?.hideSystemUiForListener()

    setOnShowListener {
        // Focus is restored once shown; with no activity or window manager, the relayout below is
        // skipped.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        val wm = (activity
            ?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)
        wm ?: return@setOnShowListener
        wm.updateViewLayout(window?.decorView, window?.attributes)
    }
}
