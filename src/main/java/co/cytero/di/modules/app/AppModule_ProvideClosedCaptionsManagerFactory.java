package co.cytero.di.modules.app;

import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for ClosedCaptionsManager with no dependencies; create() returns one lazily built
 * shared factory, and each get() calls AppModule.provideClosedCaptionsManager and fails on a null
 * result.
 */
public final class AppModule_ProvideClosedCaptionsManagerFactory implements Factory<ClosedCaptionsManager> {

    @Override
    public ClosedCaptionsManager get() {
        return provideClosedCaptionsManager();
    }

    public static AppModule_ProvideClosedCaptionsManagerFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ClosedCaptionsManager provideClosedCaptionsManager() {
        return Preconditions.checkNotNullFromProvides(AppModule.provideClosedCaptionsManager());
    }

    /**
     * The holder keeps INSTANCE out of the outer class's static initialization, so it is built
     * once, on the first create() call, with the JVM handling thread safety.
     */
    private static final class InstanceHolder {
        private static final AppModule_ProvideClosedCaptionsManagerFactory INSTANCE = new AppModule_ProvideClosedCaptionsManagerFactory();
    }
}
