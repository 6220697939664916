// Stand-in for the Pushwoosh SDK's NotificationServiceExtension (see com.pushwoosh.Pushwoosh): the
// app's hook for each push that arrives and for opening it.
package com.pushwoosh.notification;

import android.content.Context;

public abstract class NotificationServiceExtension {

    private Context applicationContext;

    protected final Context getApplicationContext() {
        return applicationContext;
    }

    /** Returns true when the app handles the push itself, so no notification is shown. */
    protected boolean onMessageReceived(PushMessage message) {
        return false;
    }

    /**
     * Empty here, so opening a push starts nothing unless a subclass overrides it; the real SDK's
     * default opens the app's launch activity.
     */
    protected void startActivityForPushMessage(PushMessage message) {
    }

    public final void handleMessage(Context context, PushMessage message, boolean opened) {
        applicationContext = context;
        if (!onMessageReceived(message) && opened) {
            startActivityForPushMessage(message);
        }
    }
}
