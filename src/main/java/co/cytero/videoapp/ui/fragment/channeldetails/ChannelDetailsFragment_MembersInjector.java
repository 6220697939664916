/*
 * Fills ChannelDetailsFragment's three @Inject fields from the matching providers. The fragment
 * triggers this when it calls inject in onCreate.
 */
package co.cytero.videoapp.ui.fragment.channeldetails;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelDetailsFragment_MembersInjector implements MembersInjector<ChannelDetailsFragment> {
  private final Provider<ICacheRepository> mCacheRepositoryProvider;

  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<ChannelViewModelFactory> channelViewModelFactoryProvider;

  public ChannelDetailsFragment_MembersInjector(Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<ChannelViewModelFactory> channelViewModelFactoryProvider) {
    this.mCacheRepositoryProvider = mCacheRepositoryProvider;
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.channelViewModelFactoryProvider = channelViewModelFactoryProvider;
  }

  public static MembersInjector<ChannelDetailsFragment> create(
      Provider<ICacheRepository> mCacheRepositoryProvider,
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<ChannelViewModelFactory> channelViewModelFactoryProvider) {
    return new ChannelDetailsFragment_MembersInjector(mCacheRepositoryProvider, mDataRepositoryProvider, channelViewModelFactoryProvider);
  }

  /**
   * Each call takes a fresh value from every provider, in the order cache, data, view model
   * factory, and assigns it straight to the public field.
   */
  @Override
  public void injectMembers(ChannelDetailsFragment instance) {
    injectMCacheRepository(instance, mCacheRepositoryProvider.get());
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectChannelViewModelFactory(instance, channelViewModelFactoryProvider.get());
  }

  /**
   * Static setters let injection code assign a single field without building an injector instance.
   */
  public static void injectMCacheRepository(ChannelDetailsFragment instance,
      ICacheRepository mCacheRepository) {
    instance.mCacheRepository = mCacheRepository;
  }

  public static void injectMDataRepository(ChannelDetailsFragment instance,
      IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectChannelViewModelFactory(ChannelDetailsFragment instance,
      ChannelViewModelFactory channelViewModelFactory) {
    instance.channelViewModelFactory = channelViewModelFactory;
  }
}
