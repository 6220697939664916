/*
 * Supplies a MicrositeProvider from the no-argument AppModule.provideMicrositeProvider and
 * null-checks the result. The factory has no dependencies, so create() hands every caller the same
 * instance.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.MicrositeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideMicrositeProviderFactory implements Factory<MicrositeProvider> {
  @Override
  public MicrositeProvider get() {
    return provideMicrositeProvider();
  }

  public static AppModule_ProvideMicrositeProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MicrositeProvider provideMicrositeProvider() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideMicrositeProvider());
  }

  /**
   * The holder is initialised only on the first call to create(), and JVM class initialisation
   * publishes that single instance safely across threads.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideMicrositeProviderFactory INSTANCE = new AppModule_ProvideMicrositeProviderFactory();
  }
}
