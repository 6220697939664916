/*
 * Returns the UserNameSource produced by AppModule.provideUserNameSource, which takes no
 * dependencies, and raises NullPointerException on a null result.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.profile.UserNameSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideUserNameSourceFactory implements Factory<UserNameSource> {
  @Override
  public UserNameSource get() {
    return provideUserNameSource();
  }

  /**
   * Hands out the one shared stateless factory instead of constructing a new one.
   */
  public static AppModule_ProvideUserNameSourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserNameSource provideUserNameSource() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideUserNameSource());
  }

  /**
   * Lazily created when InstanceHolder is first loaded; class initialisation runs only once.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideUserNameSourceFactory INSTANCE = new AppModule_ProvideUserNameSourceFactory();
  }
}
