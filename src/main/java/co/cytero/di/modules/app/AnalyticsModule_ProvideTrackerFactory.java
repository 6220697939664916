/*
 * Dagger factory that creates the Tracker by handing a Context, an AnalyticsApiService and a
 * GlobalDisposable to AnalyticsModule.provideTracker. Tracker is the input taken by the auth, EPG,
 * playback, purchase and screen analytics factories, and it in turn needs the AnalyticsApiService
 * binding, so it sits in the middle of that chain.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.analytics.core.tracker.Tracker;
import co.cytero.core.data.network.service.AnalyticsApiService;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideTrackerFactory implements Factory<Tracker> {
  private final Provider<Context> contextProvider;

  private final Provider<AnalyticsApiService> analyticsApiServiceProvider;

  private final Provider<GlobalDisposable> disposableProvider;

  public AnalyticsModule_ProvideTrackerFactory(Provider<Context> contextProvider,
      Provider<AnalyticsApiService> analyticsApiServiceProvider,
      Provider<GlobalDisposable> disposableProvider) {
    this.contextProvider = contextProvider;
    this.analyticsApiServiceProvider = analyticsApiServiceProvider;
    this.disposableProvider = disposableProvider;
  }

  @Override
  public Tracker get() {
    // All three providers are queried on every get(), and the module method runs again each time
    // unless the component scopes this binding.
    return provideTracker(contextProvider.get(), analyticsApiServiceProvider.get(), disposableProvider.get());
  }

  public static AnalyticsModule_ProvideTrackerFactory create(Provider<Context> contextProvider,
      Provider<AnalyticsApiService> analyticsApiServiceProvider,
      Provider<GlobalDisposable> disposableProvider) {
    return new AnalyticsModule_ProvideTrackerFactory(contextProvider, analyticsApiServiceProvider, disposableProvider);
  }

  public static Tracker provideTracker(Context context, AnalyticsApiService analyticsApiService,
      GlobalDisposable disposable) {
    // Throws if the module returns null, so dependants of Tracker never receive null.
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.provideTracker(context, analyticsApiService, disposable));
  }
}
