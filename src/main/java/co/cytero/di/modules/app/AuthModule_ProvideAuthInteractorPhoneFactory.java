/*
 * Yields an AuthInteractorPhone by feeding an AuthService from its provider into the static
 * AuthModule.provideAuthInteractorPhone and rejecting a null result. The factory holds only the
 * AuthService provider, so each get asks it again and calls the module method once more.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.auth.AuthService;
import co.cytero.videoapp.domain.auth.AuthInteractorPhone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideAuthInteractorPhoneFactory
    implements Factory<AuthInteractorPhone> {
  private final Provider<AuthService> authServiceProvider;

  public AuthModule_ProvideAuthInteractorPhoneFactory(
      Provider<AuthService> authServiceProvider) {
    this.authServiceProvider = authServiceProvider;
  }

  @Override
  public AuthInteractorPhone get() {
    // Whether repeated calls share one AuthService depends on the provider passed in, not on this
    // class.
    return provideAuthInteractorPhone(authServiceProvider.get());
  }

  /**
   * Creates a factory for {@link AuthInteractorPhone}.
   */
  public static AuthModule_ProvideAuthInteractorPhoneFactory create(
      Provider<AuthService> authServiceProvider) {
    return new AuthModule_ProvideAuthInteractorPhoneFactory(authServiceProvider);
  }

  /**
   * Proxies {@link AuthModule#provideAuthInteractorPhone(AuthService)}.
   */
  public static AuthInteractorPhone provideAuthInteractorPhone(AuthService authService) {
    // A null from the module method surfaces here as NullPointerException.
    return Preconditions
        .checkNotNullFromProvides(AuthModule.provideAuthInteractorPhone(authService));
  }
}
