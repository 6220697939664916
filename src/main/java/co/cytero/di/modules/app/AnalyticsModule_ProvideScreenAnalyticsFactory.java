/*
 * Dagger factory producing ScreenAnalytics from the Tracker given by its one provider, delegating
 * to AnalyticsModule.provideScreenAnalytics on every get() call.
 */
package co.cytero.di.modules.app;

import co.cytero.core.analytics.ScreenAnalytics;
import co.cytero.core.analytics.core.tracker.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideScreenAnalyticsFactory implements Factory<ScreenAnalytics> {
  private final Provider<Tracker> trackerProvider;

  public AnalyticsModule_ProvideScreenAnalyticsFactory(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  @Override
  public ScreenAnalytics get() {
    return provideScreenAnalytics(trackerProvider.get());
  }

  public static AnalyticsModule_ProvideScreenAnalyticsFactory create(
      Provider<Tracker> trackerProvider) {
    // Each call constructs a new factory around the given provider without resolving it.
    return new AnalyticsModule_ProvideScreenAnalyticsFactory(trackerProvider);
  }

  public static ScreenAnalytics provideScreenAnalytics(Tracker tracker) {
    // A null result from the module is rejected with an exception instead of being injected.
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.provideScreenAnalytics(tracker));
  }
}
