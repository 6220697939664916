/*
 * Static helpers that read facts from a Context's application info and resources, and pick a
 * source string depending on whether DeviceUtils reports a TV device.
 */
package co.cytero.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import co.cytero.core.api.model.util.DeviceUtils;
import co.cytero.videoapp.R;

public class AppUtil {
    public static boolean isDebuggable(Context context) {
        // Masks the flags bit set, so any nonzero result means the FLAG_DEBUGGABLE bit is on.
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    public static String getSource(Context context) {
        // TV devices get the tv_source string resource, and every other device gets api_source.
        if (DeviceUtils.isTV()) {
            return context.getString(R.string.tv_source);
        } else {
            return context.getString(R.string.api_source);
        }
    }

    public static int getResId(Context context, String type, String name) {
        // Looks the name up inside this app's own package; getIdentifier returns 0 when no
        // resource matches.
        return context.getResources().getIdentifier(name, type, AppUtil.getPackageName(context));
    }
}
