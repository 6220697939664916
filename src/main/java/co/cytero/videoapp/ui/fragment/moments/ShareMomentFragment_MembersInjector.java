/*
 * Sets mDataRepository on a ShareMomentFragment from a Provider: create wraps the provider, and
 * injectMembers asks it for a value on each call and assigns it through the static
 * injectMDataRepository.
 */
package co.cytero.videoapp.ui.fragment.moments;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareMomentFragment_MembersInjector implements MembersInjector<ShareMomentFragment> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public ShareMomentFragment_MembersInjector(
      Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<ShareMomentFragment> create(
      Provider<IDataRepository> mDataRepositoryProvider) {
    return new ShareMomentFragment_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(ShareMomentFragment instance) {
    // Reads the provider once per injected fragment; the static setter can also take a ready
    // repository directly.
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMDataRepository(
      ShareMomentFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
