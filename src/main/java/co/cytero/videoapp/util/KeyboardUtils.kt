package co.cytero.videoapp.util

import android.graphics.Rect
import android.view.View

fun View.isKeyboardVisible(): Boolean {
    val r = Rect()
    getWindowVisibleDisplayFrame(r)
    val screenHeight = height

    // r.bottom is the position above soft keypad or device button.
    // if keypad is shown, the r.bottom is smaller than that before.
    val keypadHeight = screenHeight - r.bottom
    // The keyboard counts as shown only when it covers more than 15% of the view height, e.g.
    // more than 300 of 2000 pixels.
    return keypadHeight > screenHeight * 0.15
}

fun View.resizeViewForKeyboard(callback: ((Float) -> Unit)) {
    val r = Rect()
    getWindowVisibleDisplayFrame(r)
    // The callback runs only when the visible frame differs from the last one seen by any view.
    if (r == lastRect) return
    lastRect = r
    // Passes the negated keyboard overlap, so a 600 pixel keypad gives -600.
    callback.invoke(-(height - r.bottom).toFloat())
}

private var lastRect: Rect? = null
