/*
 * Fills the data repository and prepare manager fields of a DataViewModel from two providers.
 * Building the injector only stores the providers; injectMembers fetches a value from each, the
 * data repository first and then the prepare manager, and assigns both. Each static inject method
 * writes exactly one field directly, so the fields are visible in this package, and can be called
 * alone.
 */
package co.cytero.videoapp.ui.util;

import co.cytero.common.data.IDataRepository;
import co.cytero.common.data.PrepareManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataViewModel_MembersInjector implements MembersInjector<DataViewModel> {
  private final Provider<IDataRepository> dataRepositoryProvider;

  private final Provider<PrepareManager> prepareManagerProvider;

  public DataViewModel_MembersInjector(Provider<IDataRepository> dataRepositoryProvider, Provider<PrepareManager> prepareManagerProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.prepareManagerProvider = prepareManagerProvider;
  }

  public static MembersInjector<DataViewModel> create(Provider<IDataRepository> dataRepositoryProvider, Provider<PrepareManager> prepareManagerProvider) {
    return new DataViewModel_MembersInjector(dataRepositoryProvider, prepareManagerProvider);
  }

  @Override
  public void injectMembers(DataViewModel instance) {
    injectDataRepository(instance, dataRepositoryProvider.get());
    injectPrepareManager(instance, prepareManagerProvider.get());
  }

  public static void injectDataRepository(DataViewModel instance, IDataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }

  public static void injectPrepareManager(DataViewModel instance, PrepareManager prepareManager) {
    instance.prepareManager = prepareManager;
  }
}
