/*
 * Supplies the IRemoteConfig returned by the parameterless AppModule.provideRemoteConfig, throwing
 * NullPointerException if that result is null.
 */
package co.cytero.di.modules.app;

import co.cytero.videoapp.remote.config.IRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRemoteConfigFactory implements Factory<IRemoteConfig> {
  @Override
  public IRemoteConfig get() {
    return provideRemoteConfig();
  }

  /**
   * Returns the single lazily created factory, since the factory has no per-instance state.
   */
  public static AppModule_ProvideRemoteConfigFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IRemoteConfig provideRemoteConfig() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideRemoteConfig());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideRemoteConfigFactory INSTANCE = new AppModule_ProvideRemoteConfigFactory();
  }
}
