/*
 * Dagger factory for IAdsManager with no dependencies; create() hands back one shared factory,
 * while each get() still calls AppModule.provideAdsManager afresh.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.ads.IAdsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAdsManagerFactory implements Factory<IAdsManager> {

    @Override
    public IAdsManager get() {
        return provideAdsManager();
    }

    public static AppModule_ProvideAdsManagerFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static IAdsManager provideAdsManager() {
        return Preconditions.checkNotNullFromProvides(AppModule.provideAdsManager());
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE on first access to this class, once and
     * thread-safely, without explicit locking.
     */
    private static final class InstanceHolder {
        private static final AppModule_ProvideAdsManagerFactory INSTANCE = new AppModule_ProvideAdsManagerFactory();
    }
}
