package co.cytero.core.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

object NavigationBarHelper {

    /**
     * Size of the navigation bar, as the difference between the real screen and the area given to
     * the app. A bar at the bottom gives (screen width, bar height); a bar at the side gives
     * (bar width, screen height); no bar gives (0, 0).
     */
    @JvmStatic
    fun getNavigationBarSize(context: Context): Point {
        val appUsableSize = getAppUsableScreenSize(context)
        val realScreenSize = getRealScreenSize(context)

        if (appUsableSize.x < realScreenSize.x) {
            return Point(realScreenSize.x - appUsableSize.x, appUsableSize.y)
        }
        if (appUsableSize.y < realScreenSize.y) {
            return Point(appUsableSize.x, realScreenSize.y - appUsableSize.y)
        }
        return Point()
    }

    private fun getAppUsableScreenSize(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        return size
    }

    private fun getRealScreenSize(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        windowManager.defaultDisplay.getRealSize(size)
        return size
    }
}
