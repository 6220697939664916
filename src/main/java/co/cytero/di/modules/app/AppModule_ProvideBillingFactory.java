/*
 * Dagger factory for Billing that passes a Context and a GlobalDisposable to
 * AppModule.provideBilling. Both providers are read on each get(), which rebuilds Billing unless
 * the component caches the binding, and a null from the module is turned into an exception.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.billing.Billing;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideBillingFactory implements Factory<Billing> {
  private final Provider<Context> contextProvider;

  private final Provider<GlobalDisposable> disposablesProvider;

  public AppModule_ProvideBillingFactory(Provider<Context> contextProvider,
      Provider<GlobalDisposable> disposablesProvider) {
    this.contextProvider = contextProvider;
    this.disposablesProvider = disposablesProvider;
  }

  @Override
  public Billing get() {
    // Context is resolved before the disposable, matching the order of the module method's
    // parameters.
    return provideBilling(contextProvider.get(), disposablesProvider.get());
  }

  public static AppModule_ProvideBillingFactory create(Provider<Context> contextProvider,
      Provider<GlobalDisposable> disposablesProvider) {
    return new AppModule_ProvideBillingFactory(contextProvider, disposablesProvider);
  }

  public static Billing provideBilling(Context context, GlobalDisposable disposables) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideBilling(context, disposables));
  }
}
