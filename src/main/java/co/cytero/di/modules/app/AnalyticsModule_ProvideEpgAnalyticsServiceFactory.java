/*
 * Dagger factory that assembles an EpgAnalyticsService from a GlobalDisposable, a TimeProvider and
 * the EpgAnalytics binding, delegating construction to AnalyticsModule.provideEpgAnalyticsService.
 * Each get() pulls all three providers afresh and reruns the module method. The static provide
 * method lets generated code call the module directly with resolved instances, and it throws on a
 * null result.
 */
package co.cytero.di.modules.app;

import co.cytero.core.analytics.EpgAnalytics;
import co.cytero.core.analytics.EpgAnalyticsService;
import co.cytero.core.data.platform.TimeProvider;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideEpgAnalyticsServiceFactory implements Factory<EpgAnalyticsService> {
  private final Provider<GlobalDisposable> disposableProvider;

  private final Provider<TimeProvider> timeProvider;

  private final Provider<EpgAnalytics> analyticsProvider;

  public AnalyticsModule_ProvideEpgAnalyticsServiceFactory(
      Provider<GlobalDisposable> disposableProvider, Provider<TimeProvider> timeProvider,
      Provider<EpgAnalytics> analyticsProvider) {
    this.disposableProvider = disposableProvider;
    this.timeProvider = timeProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public EpgAnalyticsService get() {
    // Arguments are resolved in the order disposable, time, analytics, matching the module
    // method's parameters; a provider that throws stops the later ones from being read.
    return provideEpgAnalyticsService(disposableProvider.get(), timeProvider.get(), analyticsProvider.get());
  }

  public static AnalyticsModule_ProvideEpgAnalyticsServiceFactory create(
      Provider<GlobalDisposable> disposableProvider, Provider<TimeProvider> timeProvider,
      Provider<EpgAnalytics> analyticsProvider) {
    return new AnalyticsModule_ProvideEpgAnalyticsServiceFactory(disposableProvider, timeProvider, analyticsProvider);
  }

  public static EpgAnalyticsService provideEpgAnalyticsService(GlobalDisposable disposable,
      TimeProvider timeProvider, EpgAnalytics analytics) {
    // A null from the module becomes an exception here rather than a null service.
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.provideEpgAnalyticsService(disposable, timeProvider, analytics));
  }
}
