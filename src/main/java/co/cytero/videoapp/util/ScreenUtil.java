/*
 * Reads the screen's width and height in pixels from the DisplayMetrics of the given context's
 * resources, both through one private lookup.
 */
package co.cytero.videoapp.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size of the screen in pixels, in its current orientation.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        // The metrics follow the context's current configuration, so the returned values change
        // when the device rotates.
        return context.getResources().getDisplayMetrics();
    }
}
