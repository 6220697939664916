/*
 * Provides a SessionManager built by the static AuthModule.provideSessionManager from a
 * SessionStorage taken from its provider on every get call, throwing if the module returns null.
 * The factory holds no instance of its own, so get calls into the module again each time.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.auth.SessionManager;
import co.cytero.core.data.auth.SessionStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideSessionManagerFactory implements Factory<SessionManager> {
  private final Provider<SessionStorage> sessionStorageProvider;

  public AuthModule_ProvideSessionManagerFactory(Provider<SessionStorage> sessionStorageProvider) {
    this.sessionStorageProvider = sessionStorageProvider;
  }

  @Override
  public SessionManager get() {
    return provideSessionManager(sessionStorageProvider.get());
  }

  public static AuthModule_ProvideSessionManagerFactory create(
      Provider<SessionStorage> sessionStorageProvider) {
    return new AuthModule_ProvideSessionManagerFactory(sessionStorageProvider);
  }

  public static SessionManager provideSessionManager(SessionStorage sessionStorage) {
    // Null from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AuthModule.provideSessionManager(sessionStorage));
  }
}
