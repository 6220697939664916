/*
 * Yields an AuthInteractorTv: get pulls an AuthService from its provider, passes it to the static
 * AuthModule.provideAuthInteractorTv and throws if that returns null. No result is stored, so each
 * get runs the module method again.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.auth.AuthService;
import co.cytero.tvapp.domain.auth.AuthInteractorTv;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideAuthInteractorTvFactory
    implements Factory<AuthInteractorTv> {
  private final Provider<AuthService> authServiceProvider;

  public AuthModule_ProvideAuthInteractorTvFactory(
      Provider<AuthService> authServiceProvider) {
    this.authServiceProvider = authServiceProvider;
  }

  @Override
  public AuthInteractorTv get() {
    // The AuthService is resolved at call time, not when the factory is built.
    return provideAuthInteractorTv(authServiceProvider.get());
  }

  /**
   * Creates a factory for {@link AuthInteractorTv}.
   */
  public static AuthModule_ProvideAuthInteractorTvFactory create(
      Provider<AuthService> authServiceProvider) {
    return new AuthModule_ProvideAuthInteractorTvFactory(authServiceProvider);
  }

  /**
   * Proxies {@link AuthModule#provideAuthInteractorTv(AuthService)}.
   */
  public static AuthInteractorTv provideAuthInteractorTv(AuthService authService) {
    // NullPointerException is thrown here when the module method returns null.
    return Preconditions.checkNotNullFromProvides(AuthModule.provideAuthInteractorTv(authService));
  }
}
