/*
 * Dagger factory for ApplicationSettings that takes no inputs; the factory itself is a lazily made
 * singleton, but each get() asks AppModule for settings again.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.util.ApplicationSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationSettingsFactory implements Factory<ApplicationSettings> {

    @Override
    public ApplicationSettings get() {
        return provideApplicationSettings();
    }

    public static AppModule_ProvideApplicationSettingsFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ApplicationSettings provideApplicationSettings() {
        return Preconditions.checkNotNullFromProvides(AppModule.provideApplicationSettings());
    }

    /**
     * The nested class defers building INSTANCE until create() first touches it, with
     * class-initialization locking making that one-time creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final AppModule_ProvideApplicationSettingsFactory INSTANCE = new AppModule_ProvideApplicationSettingsFactory();
    }
}
