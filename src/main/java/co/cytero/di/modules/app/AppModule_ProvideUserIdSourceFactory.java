/*
 * Yields a UserIdSource from the no-argument AppModule.provideUserIdSource and null-checks it on
 * every get().
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.profile.UserIdSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideUserIdSourceFactory implements Factory<UserIdSource> {
  @Override
  public UserIdSource get() {
    return provideUserIdSource();
  }

  /**
   * Every caller receives the same factory object; with no fields, one instance serves all
   * injection points.
   */
  public static AppModule_ProvideUserIdSourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserIdSource provideUserIdSource() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideUserIdSource());
  }

  /**
   * Initialised once, on first use, by JVM class loading.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideUserIdSourceFactory INSTANCE = new AppModule_ProvideUserIdSourceFactory();
  }
}
