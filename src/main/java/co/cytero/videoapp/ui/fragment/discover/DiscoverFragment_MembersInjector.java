/*
 * Dagger members injector that fills DiscoverFragment's two @Inject fields, the data repository
 * and the view model factory, from the providers passed in when the injector is created.
 */
package co.cytero.videoapp.ui.fragment.discover;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscoverFragment_MembersInjector implements MembersInjector<DiscoverFragment> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  private final Provider<DiscoverViewModelFactory> discoverViewModelFactoryProvider;

  public DiscoverFragment_MembersInjector(Provider<IDataRepository> mDataRepositoryProvider,
      Provider<DiscoverViewModelFactory> discoverViewModelFactoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.discoverViewModelFactoryProvider = discoverViewModelFactoryProvider;
  }

  public static MembersInjector<DiscoverFragment> create(
      Provider<IDataRepository> mDataRepositoryProvider,
      Provider<DiscoverViewModelFactory> discoverViewModelFactoryProvider) {
    return new DiscoverFragment_MembersInjector(mDataRepositoryProvider, discoverViewModelFactoryProvider);
  }

  /**
   * Each call takes a fresh get() from both providers; whether that yields a shared or a new
   * instance depends on the bindings.
   */
  @Override
  public void injectMembers(DiscoverFragment instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
    injectDiscoverViewModelFactory(instance, discoverViewModelFactoryProvider.get());
  }

  /**
   * These writes go directly to the fields, so the fields must stay visible to this package.
   */
  public static void injectMDataRepository(DiscoverFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }

  public static void injectDiscoverViewModelFactory(DiscoverFragment instance,
      DiscoverViewModelFactory discoverViewModelFactory) {
    instance.discoverViewModelFactory = discoverViewModelFactory;
  }
}
