/*
 * Dagger MembersInjector for ResetPasswordFragment. Its provider supplies an IDataRepository that
 * injectMembers writes into mDataRepository. The static injectMDataRepository sets the field from
 * an instance the caller holds, and create wraps the constructor.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPasswordFragment_MembersInjector implements MembersInjector<ResetPasswordFragment> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public ResetPasswordFragment_MembersInjector(Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<ResetPasswordFragment> create(Provider<IDataRepository> mDataRepositoryProvider) {
    return new ResetPasswordFragment_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(ResetPasswordFragment instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMDataRepository(ResetPasswordFragment instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
