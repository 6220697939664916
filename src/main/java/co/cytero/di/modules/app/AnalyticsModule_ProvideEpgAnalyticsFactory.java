/*
 * Dagger factory for EpgAnalytics: get() resolves the Tracker provider on every call and hands it
 * to AnalyticsModule.provideEpgAnalytics, so any sharing of one instance comes from the component.
 */
package co.cytero.di.modules.app;

import co.cytero.core.analytics.EpgAnalytics;
import co.cytero.core.analytics.core.tracker.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideEpgAnalyticsFactory implements Factory<EpgAnalytics> {
  private final Provider<Tracker> trackerProvider;

  public AnalyticsModule_ProvideEpgAnalyticsFactory(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  @Override
  public EpgAnalytics get() {
    return provideEpgAnalytics(trackerProvider.get());
  }

  public static AnalyticsModule_ProvideEpgAnalyticsFactory create(Provider<Tracker> trackerProvider) {
    // A new factory is made per create call, holding the tracker provider unresolved until get().
    return new AnalyticsModule_ProvideEpgAnalyticsFactory(trackerProvider);
  }

  public static EpgAnalytics provideEpgAnalytics(Tracker tracker) {
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.provideEpgAnalytics(tracker));
  }
}
