/*
 * Fills four fields of MovieInfoFragment from providers once the fragment exists. injectMembers
 * takes one value from each provider and assigns it through the matching static method, in this
 * order: cache repository, data repository, history progress repository, app settings.
 */
package co.cytero.videoapp.ui.activity.movie;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository;
import co.cytero.videoapp.util.ApplicationSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MovieInfoFragment_MembersInjector implements MembersInjector<MovieInfoFragment> {
  private final Provider<ICacheRepository> cacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<IHistoryProgressRepository> historyProgressRepositoryProvider;

  private final Provider<ApplicationSettings> appSettingsProvider;

  public MovieInfoFragment_MembersInjector(Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IHistoryProgressRepository> historyProgressRepositoryProvider,
      Provider<ApplicationSettings> appSettingsProvider) {
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.historyProgressRepositoryProvider = historyProgressRepositoryProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  /**
   * Returns a new injector on each call. The providers are stored as they are and not resolved
   * until injectMembers runs.
   */
  public static MembersInjector<MovieInfoFragment> create(
      Provider<ICacheRepository> cacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<IHistoryProgressRepository> historyProgressRepositoryProvider,
      Provider<ApplicationSettings> appSettingsProvider) {
    return new MovieInfoFragment_MembersInjector(cacheRepositoryProvider, mDataRepositoryProvider, historyProgressRepositoryProvider, appSettingsProvider);
  }

  /**
   * Every call asks each provider again, so whether fragments share the same instances depends on
   * how the providers are scoped.
   */
  @Override
  public void injectMembers(MovieInfoFragment instance) {
    injectCacheRepository(instance, cacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectHistoryProgressRepository(instance, historyProgressRepositoryProvider.get());
    injectAppSettings(instance, appSettingsProvider.get());
  }

  /**
   * The static setters write straight to the fragment's fields, so those fields must be reachable
   * from this package. Each setter can be called on its own to set a single dependency.
   */
  public static void injectCacheRepository(MovieInfoFragment instance,
      ICacheRepository cacheRepository) {
    instance.cacheRepository = cacheRepository;
  }

  public static void injectMDataRepository(MovieInfoFragment instance,
      IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectHistoryProgressRepository(MovieInfoFragment instance,
      IHistoryProgressRepository historyProgressRepository) {
    instance.historyProgressRepository = historyProgressRepository;
  }

  public static void injectAppSettings(MovieInfoFragment instance, ApplicationSettings appSettings) {
    instance.appSettings = appSettings;
  }
}
