package co.cytero.extenstions

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import co.cytero.core.ui.KeyEvent
import android.view.KeyEvent as AndroidKeyEvent

fun <T : View> View.find(@IdRes id: Int): T = findViewById<T>(id)!!

fun <T : View> Activity.find(@IdRes id: Int): T = findViewById<T>(id)!!

fun <T : View> View.findNullable(@IdRes id: Int): T? = findViewById(id)

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

var View.isVisible: Boolean
    @JvmName("isVisible")
    get() = visibility == View.VISIBLE
    @JvmName("setIsVisible")
    set(value) = setVisible(value)

fun View.setVisibilityWithFade(visible: Boolean, endAction: (View) -> Unit = actionViewGone) =
    if (visible) fadeIn() else fadeOut(withEndAction = endAction)

/** Runs [onShowStart] as the fade-in starts, and [onHideEnd] on the view once the fade-out ends. */
fun View.setVisibilityWithFade(isVisible: Boolean, onShowStart: () -> Unit, onHideEnd: View.() -> Unit = actionViewGone) =
    if (isVisible) {
        onShowStart()
        fadeIn()
    } else {
        fadeOut(withEndAction = { it.onHideEnd() })
    }

fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

fun dpToPx(dp: Int, context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

@JvmName("intDpToPx")
fun Int.dpToPx(context: Context): Int = dpToPx(this, context)

fun View.setPadding(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom
) = setPadding(left, top, right, bottom)

/**
 * Calls [block] on each insets dispatch with the padding the view had before any insets, so a
 * block that adds insets to it does not stack them.
 */
fun View.doOnApplyWindowInsets(block: (View, WindowInsetsCompat, Rect) -> WindowInsetsCompat) {
    val initialPadding = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets -> block(view, insets, initialPadding) }
    if (isAttachedToWindow) ViewCompat.requestApplyInsets(this)
}

fun changeColor(drawable: Drawable, context: Context, @ColorRes colorId: Int) {
    DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), ContextCompat.getColor(context, colorId))
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun AndroidKeyEvent.toKeyEvent(): KeyEvent = KeyEvent(action, keyCode, eventTime)

infix fun Dialog.find(@IdRes id: Int): View = findViewById(id)!!

@JvmName("findTyped")
fun <T : View> Dialog.find(@IdRes id: Int): T = findViewById<T>(id)!!
