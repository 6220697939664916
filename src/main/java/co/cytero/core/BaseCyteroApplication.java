/*
 * Application subclass that stores itself in a static slot when created. It installs a
 * process-wide cookie manager that accepts every cookie, and it enables debug logging only when
 * the app is debuggable. A static flag tracks whether an activity is in the foreground;
 * activityResumed sets it and activityPaused clears it.
 */
package co.cytero.core;

import android.app.Application;
import android.content.Context;

import co.cytero.core.util.AppUtil;
import co.cytero.core.util.DPLog;
import co.cytero.core.util.RemoteLog;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class BaseCyteroApplication extends Application {

    private static boolean activityVisible;
    private CookieManager cookieManager;
    private static BaseCyteroApplication mBaseInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static BaseCyteroApplication getBaseInstance() {
        return mBaseInstance;
    }

    public static BaseCyteroApplication get(Context context) {
        // Casts the application context, so this throws ClassCastException unless the app's
        // Application class is this type or a subclass of it.
        return (BaseCyteroApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBaseInstance = this;
        Boolean isDebug = AppUtil.isDebuggable(this);

        RemoteLog.logMessage("Fabric initialized");

        // Setup cookie manager
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // Registering the manager as the default handler lets java.net URL connections share this
        // cookie store.
        CookieHandler.setDefault(cookieManager);

        DPLog.setEnabled(isDebug);
    }

    public static boolean isActivityVisible() {
        return BaseCyteroApplication.activityVisible;
    }

    public static void activityResumed() {
        BaseCyteroApplication.activityVisible = true;
    }

    public static void activityPaused() {
        BaseCyteroApplication.activityVisible = false;
    }

    public CookieManager getCookieManager() {
        return this.cookieManager;
    }

    /**
     * Throws NullPointerException if called before onCreate has created the manager.
     */
    public boolean hasCookies() {
        return this.cookieManager.getCookieStore().getCookies().size() > 0;
    }
}
