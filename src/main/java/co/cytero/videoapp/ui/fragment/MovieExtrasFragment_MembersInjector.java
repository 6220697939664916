/*
 * Dagger MembersInjector for MovieExtrasFragment. injectMembers asks its provider for an
 * IDataRepository and assigns it to the fragment's mDataRepository field. The static
 * injectMDataRepository assigns an instance the caller already has, and create just calls the
 * constructor.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MovieExtrasFragment_MembersInjector implements MembersInjector<MovieExtrasFragment> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public MovieExtrasFragment_MembersInjector(Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<MovieExtrasFragment> create(Provider<IDataRepository> mDataRepositoryProvider) {
    return new MovieExtrasFragment_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(MovieExtrasFragment instance) {
    // Calls get on each injection, so injecting twice asks the provider twice.
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMDataRepository(MovieExtrasFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
