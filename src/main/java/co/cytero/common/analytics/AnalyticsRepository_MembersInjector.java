package co.cytero.common.analytics;

import co.cytero.videoapp.api.CyteroApi;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the CyteroApi field on an existing AnalyticsRepository. It does not build one.
 */
public final class AnalyticsRepository_MembersInjector
    implements MembersInjector<AnalyticsRepository> {
  private final Provider<CyteroApi> mCyteroApiProvider;

  public AnalyticsRepository_MembersInjector(Provider<CyteroApi> mCyteroApiProvider) {
    this.mCyteroApiProvider = mCyteroApiProvider;
  }

  public static MembersInjector<AnalyticsRepository> create(Provider<CyteroApi> mCyteroApiProvider) {
    return new AnalyticsRepository_MembersInjector(mCyteroApiProvider);
  }

  @Override
  public void injectMembers(AnalyticsRepository instance) {
    // A fresh get() runs on each injection, so scoping is left to the provider.
    injectMCyteroApi(instance, mCyteroApiProvider.get());
  }

  /**
   * The field is written directly, so mCyteroApi must stay visible to this package.
   */
  public static void injectMCyteroApi(AnalyticsRepository instance, CyteroApi mCyteroApi) {
    instance.mCyteroApi = mCyteroApi;
  }
}
