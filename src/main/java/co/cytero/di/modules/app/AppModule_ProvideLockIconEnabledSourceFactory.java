/*
 * Obtains a LockIconEnabledSource by passing the LockIconEnabledService from its provider to
 * AppModule.provideLockIconEnabledSource. Each get() asks the service provider again, reruns the
 * module method and rejects a null result.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.video.LockIconEnabledService;
import co.cytero.core.data.video.LockIconEnabledSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLockIconEnabledSourceFactory implements Factory<LockIconEnabledSource> {
  private final Provider<LockIconEnabledService> lockIconEnabledServiceProvider;

  public AppModule_ProvideLockIconEnabledSourceFactory(
      Provider<LockIconEnabledService> lockIconEnabledServiceProvider) {
    this.lockIconEnabledServiceProvider = lockIconEnabledServiceProvider;
  }

  @Override
  public LockIconEnabledSource get() {
    // Nothing is cached here, so repeated get() calls return distinct objects unless the provider
    // or the module method reuses one.
    return provideLockIconEnabledSource(lockIconEnabledServiceProvider.get());
  }

  public static AppModule_ProvideLockIconEnabledSourceFactory create(
      Provider<LockIconEnabledService> lockIconEnabledServiceProvider) {
    return new AppModule_ProvideLockIconEnabledSourceFactory(lockIconEnabledServiceProvider);
  }

  public static LockIconEnabledSource provideLockIconEnabledSource(
      LockIconEnabledService lockIconEnabledService) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideLockIconEnabledSource(lockIconEnabledService));
  }
}
