/*
 * Assembles the AuthService from eight collaborators: a SessionManager, a PurchaseService, a
 * GlobalDisposable, an AnonymousUserIdProvider, an AuthApiService, a DeviceIdProvider, a
 * MicrositeProvider and AuthAnalytics. Each is held as a provider and resolved only when get runs,
 * then all are passed in that fixed order to the static AuthModule.provideAuthService, whose
 * result is checked for null. The constructor, create and get all share that parameter order, so
 * adding or reordering a dependency means changing the fields, both constructor-style signatures
 * and the argument lists together. Nothing is cached, so each get builds through the module method
 * again.
 */
package co.cytero.di.modules.app;

import co.cytero.core.analytics.AuthAnalytics;
import co.cytero.core.data.MicrositeProvider;
import co.cytero.core.data.auth.AnonymousUserIdProvider;
import co.cytero.core.data.auth.AuthService;
import co.cytero.core.data.auth.SessionManager;
import co.cytero.core.data.network.service.AuthApiService;
import co.cytero.core.data.platform.DeviceIdProvider;
import co.cytero.extenstions.rx2.GlobalDisposable;
import co.cytero.videoapp.services.purchase.PurchaseService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideAuthServiceFactory implements Factory<AuthService> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<GlobalDisposable> disposableProvider;

  private final Provider<AnonymousUserIdProvider> anonymousUserIdProvider;

  private final Provider<AuthApiService> apiServiceProvider;

  private final Provider<DeviceIdProvider> deviceIdProvider;

  private final Provider<MicrositeProvider> micrositeProvider;

  private final Provider<AuthAnalytics> analyticsProvider;

  /**
   * Stores the providers unresolved; no dependency is created until get is called.
   */
  public AuthModule_ProvideAuthServiceFactory(Provider<SessionManager> sessionManagerProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<GlobalDisposable> disposableProvider,
      Provider<AnonymousUserIdProvider> anonymousUserIdProvider,
      Provider<AuthApiService> apiServiceProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<MicrositeProvider> micrositeProvider, Provider<AuthAnalytics> analyticsProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.disposableProvider = disposableProvider;
    this.anonymousUserIdProvider = anonymousUserIdProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.micrositeProvider = micrositeProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public AuthService get() {
    // Arguments are evaluated left to right, so the session manager is requested first and the
    // analytics last; a provider that throws stops the remaining ones from being asked.
    return provideAuthService(sessionManagerProvider.get(), purchaseServiceProvider.get(), disposableProvider.get(), anonymousUserIdProvider.get(), apiServiceProvider.get(), deviceIdProvider.get(), micrositeProvider.get(), analyticsProvider.get());
  }

  public static AuthModule_ProvideAuthServiceFactory create(
      Provider<SessionManager> sessionManagerProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<GlobalDisposable> disposableProvider,
      Provider<AnonymousUserIdProvider> anonymousUserIdProvider,
      Provider<AuthApiService> apiServiceProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<MicrositeProvider> micrositeProvider, Provider<AuthAnalytics> analyticsProvider) {
    // Passes the providers through unchanged, in the same order the constructor takes them.
    return new AuthModule_ProvideAuthServiceFactory(sessionManagerProvider, purchaseServiceProvider, disposableProvider, anonymousUserIdProvider, apiServiceProvider, deviceIdProvider, micrositeProvider, analyticsProvider);
  }

  public static AuthService provideAuthService(SessionManager sessionManager,
      PurchaseService purchaseService, GlobalDisposable disposable,
      AnonymousUserIdProvider anonymousUserIdProvider, AuthApiService apiService,
      DeviceIdProvider deviceIdProvider, MicrositeProvider micrositeProvider,
      AuthAnalytics analytics) {
    // A null AuthService from the module method makes checkNotNullFromProvides throw
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(AuthModule.provideAuthService(sessionManager, purchaseService, disposable, anonymousUserIdProvider, apiService, deviceIdProvider, micrositeProvider, analytics));
  }
}
