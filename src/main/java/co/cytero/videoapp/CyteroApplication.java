/*
 * Runs once at process start to build the dependency graph and start app-wide services in a fixed
 * order. The static instance and Session are set first. Then the component is built and injected,
 * remote config is initialised, startup dependencies are obtained and the paywall factory receives
 * the component. Noisy log tags are muted, push registration runs if the config enables it, and
 * the launch is recorded. Other classes reach the graph and remote settings through getInstance.
 */
package co.cytero.videoapp;

import co.cytero.core.BaseCyteroApplication;
import co.cytero.core.CoreApplication;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.util.DeviceUtils;
import co.cytero.core.util.DPLog;
import co.cytero.di.AppComponent;
import co.cytero.di.DaggerAppComponent;
import co.cytero.extenstions.rx2.MainDisposable;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.paywall.di.PayWallComponentFactory;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.remote.config.Settings;
import co.cytero.videoapp.util.LogTags;

import com.pushwoosh.Pushwoosh;

import javax.inject.Inject;

public class CyteroApplication extends BaseCyteroApplication {

    /**
     * Set in onCreate and null until then, so getInstance callers such as SplashActivity rely on
     * onCreate having already run.
     */
    private static CyteroApplication instance;
    @Inject IRemoteConfig remoteConfig;
    private AppComponent appComponent;

    public static CyteroApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DPLog.checkpoint(LogTags.LIFECYCLE);

        instance = this;

        Channel.initChannels(getResources());

        Session.createInstance(getApplicationContext());

        appComponent = DaggerAppComponent.factory().create(this, new MainDisposable());
        // Injection fills remoteConfig, which stays null until this line, so init below must come
        // after it.
        appComponent.inject(this);

        remoteConfig.init();

        setUpDependencies(appComponent);

        PayWallComponentFactory.INSTANCE.setDependency(appComponent);

        DPLog.ignoreTag(LogTags.WHEEL);
        DPLog.ignoreTag(LogTags.WHEEL_EVEN_DYNAMICS);
        DPLog.ignoreTag(LogTags.NAVIGATION_DRAWER);

        if (CoreApplication.Companion.getConfig().getHasPushwoosh()) {
            Pushwoosh.getInstance().registerForPushNotifications();
        }

        Session.getInstance().trackApplicationLaunched();
    }

    private void setUpDependencies(AppComponent appComponent) {
        // The return values are discarded; these calls only make the graph create or fetch those
        // objects at startup.
        appComponent.provideScreenAnalytics();

        appComponent.provideQualityProcessor();
        // Playback objects are obtained only when either playback flag is on and the device is not
        // a TV.
        if(appComponent.provideApplicationSettings().getPlaybackV2() ||
                appComponent.provideApplicationSettings().getPlaybackV2ForLiveEvents()) {
            if(!DeviceUtils.isTV()) {
                appComponent.providePlaybackBackgroundUiServiceController();
                appComponent.providePlaybackAnalyticsService();
            }
        }
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public Settings getRemoteSettings() {
        // Valid only after onCreate has injected and initialised remoteConfig.
        return remoteConfig.getData();
    }
}
