/*
 * Gathers small UI helpers: hiding the soft keyboard for a view, showing a short toast tinted with
 * the accent color through the application context, and classifying video items by type.
 */
package co.cytero.videoapp.util

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication

object Utils {

    /**
     * Function which hides keyboard
     * @param view any view on whose context the keyboard is
     */
    fun hideKeyboard(view: View) {
        val context = view.context
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        //Remove cursor in editText
        view.clearFocus()
    }

    /**
     * Wrapper for Toast to create a styled toast object
     */
    fun showStyledToast(message: String) {

        val toast = Toast.makeText(CyteroApplication.getInstance(), message, Toast.LENGTH_SHORT)
        // The toast view may be null, as it is for text toasts on newer Android versions, so the
        // styling steps are skipped rather than failing.
        val toastView = toast.view

        //Set's background
        toastView?.background?.setColorFilter(
            ContextCompat.getColor(
                CyteroApplication.getInstance(),
                R.color.accent1
            ), PorterDuff.Mode.SRC_IN
        )
        val toastText = toastView?.findViewById<TextView>(android.R.id.message)
        toastText?.setTextColor(Color.WHITE)

        toast.show()
    }

    @JvmStatic
    fun isLandscapeVideoItem(video: VideoItem): Boolean {
        // Only the exact lowercase types movie and episode count as landscape; any other value,
        // including differently cased ones, returns false.
        return when (video.videoType) {
            "movie", "episode" -> true
            else -> false
        }
    }
}
