/*
 * Dagger factory for PurchaseAnalytics: each get() resolves the Tracker provider and passes the
 * tracker to AnalyticsModule.providePurchaseAnalytics, leaving any instance sharing to the
 * component.
 */
package co.cytero.di.modules.app;

import co.cytero.core.analytics.PurchaseAnalytics;
import co.cytero.core.analytics.core.tracker.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvidePurchaseAnalyticsFactory implements Factory<PurchaseAnalytics> {
  private final Provider<Tracker> trackerProvider;

  public AnalyticsModule_ProvidePurchaseAnalyticsFactory(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  @Override
  public PurchaseAnalytics get() {
    return providePurchaseAnalytics(trackerProvider.get());
  }

  public static AnalyticsModule_ProvidePurchaseAnalyticsFactory create(
      Provider<Tracker> trackerProvider) {
    // Builds a fresh factory per call; the tracker provider is kept unresolved until get().
    return new AnalyticsModule_ProvidePurchaseAnalyticsFactory(trackerProvider);
  }

  public static PurchaseAnalytics providePurchaseAnalytics(Tracker tracker) {
    // Throws when the module returns null, so a PurchaseAnalytics handed out is never null.
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.providePurchaseAnalytics(tracker));
  }
}
