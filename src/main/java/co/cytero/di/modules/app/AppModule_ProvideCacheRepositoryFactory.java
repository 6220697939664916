package co.cytero.di.modules.app;

import co.cytero.common.cache.ICacheRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for ICacheRepository that needs no inputs; create() reuses a single factory,
 * while get() calls AppModule.provideCacheRepository each time and rejects null.
 */
public final class AppModule_ProvideCacheRepositoryFactory implements Factory<ICacheRepository> {

    @Override
    public ICacheRepository get() {
        return provideCacheRepository();
    }

    public static AppModule_ProvideCacheRepositoryFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ICacheRepository provideCacheRepository() {
        return Preconditions.checkNotNullFromProvides(AppModule.provideCacheRepository());
    }

    /**
     * INSTANCE is created when this holder class is first loaded, which the JVM guarantees happens
     * once even under concurrent access.
     */
    private static final class InstanceHolder {
        private static final AppModule_ProvideCacheRepositoryFactory INSTANCE = new AppModule_ProvideCacheRepositoryFactory();
    }
}
