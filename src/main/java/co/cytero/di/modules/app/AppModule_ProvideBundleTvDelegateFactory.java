package co.cytero.di.modules.app;

import co.cytero.tvapp.domain.bundle.BundleTvDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for BundleTvDelegate with no dependencies; create() returns one shared factory
 * instance, and every get() delegates to AppModule.provideBundleTvDelegate with a null check.
 */
public final class AppModule_ProvideBundleTvDelegateFactory implements Factory<BundleTvDelegate> {

    @Override
    public BundleTvDelegate get() {
        return provideBundleTvDelegate();
    }

    public static AppModule_ProvideBundleTvDelegateFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static BundleTvDelegate provideBundleTvDelegate() {
        return Preconditions.checkNotNullFromProvides(AppModule.provideBundleTvDelegate());
    }

    /**
     * Holder class initialized on first use, so the shared factory is built lazily and only once
     * without synchronization code.
     */
    private static final class InstanceHolder {
        private static final AppModule_ProvideBundleTvDelegateFactory INSTANCE = new AppModule_ProvideBundleTvDelegateFactory();
    }
}
