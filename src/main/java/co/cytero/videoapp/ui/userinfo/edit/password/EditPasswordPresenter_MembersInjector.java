/*
 * Sets the data repository field of an EditPasswordPresenter from a provider. create and the
 * constructor just store the provider; every injectMembers call fetches a fresh value from it and
 * hands it to the static setter below.
 */
package co.cytero.videoapp.ui.userinfo.edit.password;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditPasswordPresenter_MembersInjector implements MembersInjector<EditPasswordPresenter> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public EditPasswordPresenter_MembersInjector(Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<EditPasswordPresenter> create(Provider<IDataRepository> mDataRepositoryProvider) {
    return new EditPasswordPresenter_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(EditPasswordPresenter instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMDataRepository(EditPasswordPresenter instance, IDataRepository mDataRepository) {
    // Direct field assignment, so the field must be visible in this package.
    instance.mDataRepository = mDataRepository;
  }
}
