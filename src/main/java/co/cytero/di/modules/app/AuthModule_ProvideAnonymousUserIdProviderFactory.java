/*
 * Produces an AnonymousUserIdProvider from an Android Context: get pulls the context from its
 * provider and passes it through provideAnonymousUserIdProvider to the static AuthModule method,
 * whose result must be non-null.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.data.auth.AnonymousUserIdProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideAnonymousUserIdProviderFactory
    implements Factory<AnonymousUserIdProvider> {
  private final Provider<Context> contextProvider;

  public AuthModule_ProvideAnonymousUserIdProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AnonymousUserIdProvider get() {
    // A fresh call into AuthModule happens on every get, as this class stores only the context
    // provider.
    return provideAnonymousUserIdProvider(contextProvider.get());
  }

  /**
   * Creates a factory for {@link AnonymousUserIdProvider}.
   */
  public static AuthModule_ProvideAnonymousUserIdProviderFactory create(
      Provider<Context> contextProvider) {
    return new AuthModule_ProvideAnonymousUserIdProviderFactory(contextProvider);
  }

  /**
   * Proxies {@link AuthModule#provideAnonymousUserIdProvider(Context)}.
   */
  public static AnonymousUserIdProvider provideAnonymousUserIdProvider(Context context) {
    // A null return from AuthModule.provideAnonymousUserIdProvider makes this throw
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        AuthModule.provideAnonymousUserIdProvider(context));
  }
}
