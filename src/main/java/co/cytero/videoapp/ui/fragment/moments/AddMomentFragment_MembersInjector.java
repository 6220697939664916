/*
 * Fills the dataRepository field of an AddMomentFragment from a Provider. create wraps the
 * provider, and injectMembers gets one repository per call and assigns it through the static
 * injectDataRepository, which can also be called directly with a ready value.
 */
package co.cytero.videoapp.ui.fragment.moments;

import co.cytero.common.data.IDataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddMomentFragment_MembersInjector implements MembersInjector<AddMomentFragment> {
  private final Provider<IDataRepository> dataRepositoryProvider;

  public AddMomentFragment_MembersInjector(
      Provider<IDataRepository> dataRepositoryProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  public static MembersInjector<AddMomentFragment> create(
      Provider<IDataRepository> dataRepositoryProvider) {
    return new AddMomentFragment_MembersInjector(dataRepositoryProvider);
  }

  @Override
  public void injectMembers(AddMomentFragment instance) {
    // Each call queries the provider again.
    injectDataRepository(instance, dataRepositoryProvider.get());
  }

  public static void injectDataRepository(
      AddMomentFragment instance, IDataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }
}
