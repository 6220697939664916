package co.cytero.core.util

import android.app.Activity
import android.app.Dialog
import android.view.Window

/**
 * Java-callable entry points to the system UI helpers of WindowExtentions.kt. showSystemUi and
 * hideSystemUiForce also flip the shared isShowSystemUi switch, so later hide calls (such as the
 * re-hide listener of BaseActivity) follow the last explicit choice.
 */
object WindowUtil {

    @JvmStatic
    fun hideSystemUiForOnActivityCreated(activity: Activity?, dialog: Dialog?) {
        dialog?.hideSystemUiForOnActivityCreated(activity)
    }

    @JvmStatic
    fun hideSystemUiForResume(window: Window) {
        window.hideSystemUiForResume()
    }

    /**
     * Hides the bars even when they were shown on purpose, clearing the switch first.
     */
    @JvmStatic
    fun hideSystemUiForce(window: Window) {
        isShowSystemUi = false
        window.hideSystemUiForResume()
    }

    @JvmStatic
    fun showSystemUi(window: Window) {
        isShowSystemUi = true
        window.showSystemUi()
    }
}
