/*
 * Fills the cache and data repository fields of a VideoInfoPresenter from two providers. Building
 * the injector only stores the providers; every injectMembers call fetches a value from each,
 * cache before data, and writes them into the presenter. Each static inject method sets exactly
 * one field directly, so the fields are package-visible, and either can be used alone to set that
 * field.
 */
package co.cytero.videoapp.ui.fragment.videos.videoinfo;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoInfoPresenter_MembersInjector implements MembersInjector<VideoInfoPresenter> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  public VideoInfoPresenter_MembersInjector(Provider<ICacheRepository> mCacheRepositoryProvider, Provider<IDataRepository> mDataRepositoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<VideoInfoPresenter> create(Provider<ICacheRepository> mCacheRepositoryProvider, Provider<IDataRepository> mDataRepositoryProvider) {
    return new VideoInfoPresenter_MembersInjector(mCacheRepositoryProvider, mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(VideoInfoPresenter instance) {
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMCacheRepository(VideoInfoPresenter instance, ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(VideoInfoPresenter instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
