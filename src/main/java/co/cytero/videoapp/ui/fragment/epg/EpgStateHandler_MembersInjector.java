/*
 * Sets the analytics field of an EpgStateHandler from a Provider: create wraps the provider, and
 * injectMembers fetches a value on each call and hands it to the static setter.
 */
package co.cytero.videoapp.ui.fragment.epg;

import co.cytero.core.analytics.EpgAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EpgStateHandler_MembersInjector implements MembersInjector<EpgStateHandler> {
  private final Provider<EpgAnalytics> analyticsProvider;

  public EpgStateHandler_MembersInjector(Provider<EpgAnalytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<EpgStateHandler> create(
      Provider<EpgAnalytics> analyticsProvider) {
    return new EpgStateHandler_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(EpgStateHandler instance) {
    // A new provider lookup happens for each injected instance.
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectAnalytics(
      EpgStateHandler instance, EpgAnalytics analytics) {
    instance.analytics = analytics;
  }
}
