/*
 * Sends exceptions and breadcrumb messages to Firebase Crashlytics, catching Crashlytics failures
 * so they do not reach the caller.
 */
package co.cytero.core.util;

import android.util.Log;

import co.cytero.core.BaseCyteroApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class RemoteLog {
    public static void sendNonFatal(Exception e) {
        try {
            // Any exception from Crashlytics here is dropped without logging.
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception ignored) {
        }
    }

    public static void logMessage(String message) {
        DPLog.checkpoint();
        // Debuggable builds write the message to logcat only, so nothing is sent to Crashlytics;
        // other builds log to Crashlytics and report a failure through DPLog.
        if (AppUtil.isDebuggable(BaseCyteroApplication.getBaseInstance())) {
            Log.d("Fabric logging:", message);
        } else {
            try {
                FirebaseCrashlytics.getInstance().log(message);
            } catch (Exception e) {
                DPLog.e(e);
            }
        }
    }
}
