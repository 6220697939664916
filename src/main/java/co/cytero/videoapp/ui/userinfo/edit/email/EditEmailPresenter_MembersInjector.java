/*
 * Sets the data repository field of an EditEmailPresenter from a provider. The injector only keeps
 * the provider; each injectMembers call fetches a value from it and passes it to the static
 * setter, which can also be called alone.
 */
package co.cytero.videoapp.ui.userinfo.edit.email;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditEmailPresenter_MembersInjector implements MembersInjector<EditEmailPresenter> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public EditEmailPresenter_MembersInjector(Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<EditEmailPresenter> create(Provider<IDataRepository> mDataRepositoryProvider) {
    return new EditEmailPresenter_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(EditEmailPresenter instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  public static void injectMDataRepository(EditEmailPresenter instance, IDataRepository mDataRepository) {
    // Overwrites any earlier value of the field.
    instance.mDataRepository = mDataRepository;
  }
}
