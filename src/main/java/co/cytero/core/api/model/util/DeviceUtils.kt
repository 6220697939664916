package co.cytero.core.api.model.util

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

import co.cytero.videoapp.CyteroApplication

/**
 * Device capability checks read from the application-wide context, so they work without an
 * Activity.
 */
object DeviceUtils {
    @JvmStatic
    fun isTV(): Boolean {
        // Evaluated on every call, not cached, so it reflects the current UI mode.
        val uiModeManager = CyteroApplication.getInstance().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }
}
