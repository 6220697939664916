// Stand-in for the Pushwoosh SDK (com.pushwoosh.Pushwoosh), whose API the app calls is served by no
// registry (Maven Central has only 4.x, which lacks it); a push service is not rebuilt here.
// Registering is recorded; a push that arrives is handed to the app's NotificationServiceExtension,
// the class the manifest names in the meta-data "com.pushwoosh.notification_service_extension".
package com.pushwoosh;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

public final class Pushwoosh {

    public static final String EXTENSION_META_DATA = "com.pushwoosh.notification_service_extension";

    private static final Pushwoosh INSTANCE = new Pushwoosh();

    private boolean registered;

    private Pushwoosh() {
    }

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    public void registerForPushNotifications() {
        registered = true;
    }

    /**
     * Hands a push that arrived to the app's extension; when the app does not handle it, it counts as
     * shown, and opening it goes back to the extension.
     */
    public void onPushReceived(Context context, Bundle payload, boolean opened) throws Exception {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String extensionClass = info.metaData == null ? null : info.metaData.getString(EXTENSION_META_DATA);
        if (extensionClass == null) {
            return;
        }
        NotificationServiceExtension extension = (NotificationServiceExtension) Class.forName(extensionClass)
                .getDeclaredConstructor().newInstance();
        extension.handleMessage(context.getApplicationContext(), new PushMessage(payload), opened);
    }
}
