/*
 * Sets the data repository field of an EditDetailsPresenter from a provider. The provider is
 * stored when the injector is built and asked for a value on every injectMembers call, so nothing
 * is fetched until a presenter is injected.
 */
package co.cytero.videoapp.ui.userinfo.edit.details;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditDetailsPresenter_MembersInjector implements MembersInjector<EditDetailsPresenter> {
  private final Provider<IDataRepository> mDataRepositoryProvider;

  public EditDetailsPresenter_MembersInjector(Provider<IDataRepository> mDataRepositoryProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
  }

  public static MembersInjector<EditDetailsPresenter> create(Provider<IDataRepository> mDataRepositoryProvider) {
    return new EditDetailsPresenter_MembersInjector(mDataRepositoryProvider);
  }

  @Override
  public void injectMembers(EditDetailsPresenter instance) {
    injectMDataRepository(instance, mDataRepositoryProvider.get());
  }

  /**
   * Assigns the field directly, so it has to be visible within this package.
   */
  public static void injectMDataRepository(EditDetailsPresenter instance, IDataRepository mDataRepository) {
    instance.mDataRepository = mDataRepository;
  }
}
