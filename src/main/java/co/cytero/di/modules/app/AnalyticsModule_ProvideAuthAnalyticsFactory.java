/*
 * Dagger factory that yields an AuthAnalytics from AnalyticsModule using the Tracker supplied by
 * its one provider; each get() fetches the tracker and calls the module method again.
 */
package co.cytero.di.modules.app;

import co.cytero.core.analytics.AuthAnalytics;
import co.cytero.core.analytics.core.tracker.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAuthAnalyticsFactory implements Factory<AuthAnalytics> {
  private final Provider<Tracker> trackerProvider;

  public AnalyticsModule_ProvideAuthAnalyticsFactory(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  @Override
  public AuthAnalytics get() {
    return provideAuthAnalytics(trackerProvider.get());
  }

  /**
   * Returns a new factory on every call; the provider is stored and not resolved until get().
   */
  public static AnalyticsModule_ProvideAuthAnalyticsFactory create(Provider<Tracker> trackerProvider) {
    return new AnalyticsModule_ProvideAuthAnalyticsFactory(trackerProvider);
  }

  public static AuthAnalytics provideAuthAnalytics(Tracker tracker) {
    // Throws if the module method returns null, so callers never receive a null AuthAnalytics.
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.provideAuthAnalytics(tracker));
  }
}
