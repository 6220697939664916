/*
 * Provides a SessionTypeSource by passing a SessionManager from its provider to the static
 * AuthModule.provideSessionTypeSource and checking the result for null. Each get repeats the
 * lookup and the module call.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.auth.SessionManager;
import co.cytero.core.data.auth.SessionTypeSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideSessionTypeSourceFactory implements Factory<SessionTypeSource> {
  private final Provider<SessionManager> sessionManagerProvider;

  public AuthModule_ProvideSessionTypeSourceFactory(
      Provider<SessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public SessionTypeSource get() {
    // The SessionManager is fetched only here, so building the factory does not create one.
    return provideSessionTypeSource(sessionManagerProvider.get());
  }

  public static AuthModule_ProvideSessionTypeSourceFactory create(
      Provider<SessionManager> sessionManagerProvider) {
    return new AuthModule_ProvideSessionTypeSourceFactory(sessionManagerProvider);
  }

  public static SessionTypeSource provideSessionTypeSource(SessionManager sessionManager) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(AuthModule.provideSessionTypeSource(sessionManager));
  }
}
