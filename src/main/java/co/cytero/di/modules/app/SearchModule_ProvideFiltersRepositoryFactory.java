/*
 * Builds the search FiltersRepository from StringResources and a ConsumerProvider through
 * SearchModule.provideFiltersRepository. The constructor just stores both providers. get()
 * resolves them on each call, string resources first, and returns the module's result once it
 * passes the non-null check.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.ConsumerProvider;
import co.cytero.core.data.platform.StringResources;
import co.cytero.core.data.search.FiltersRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideFiltersRepositoryFactory
    implements Factory<FiltersRepository> {
  private final Provider<StringResources> stringResourcesProvider;

  private final Provider<ConsumerProvider> consumerProvider;

  public SearchModule_ProvideFiltersRepositoryFactory(
      Provider<StringResources> stringResourcesProvider,
      Provider<ConsumerProvider> consumerProvider) {
    this.stringResourcesProvider = stringResourcesProvider;
    this.consumerProvider = consumerProvider;
  }

  /**
   * Each call resolves both dependencies again and calls the module again, so any sharing of the
   * repository depends on how this factory is scoped where it is used.
   */
  @Override
  public FiltersRepository get() {
    return provideFiltersRepository(stringResourcesProvider.get(), consumerProvider.get());
  }

  public static SearchModule_ProvideFiltersRepositoryFactory create(
      Provider<StringResources> stringResourcesProvider,
      Provider<ConsumerProvider> consumerProvider) {
    return new SearchModule_ProvideFiltersRepositoryFactory(
        stringResourcesProvider, consumerProvider);
  }

  /**
   * A null from the module method raises NullPointerException through checkNotNullFromProvides, so
   * dependents never receive a null repository.
   */
  public static FiltersRepository provideFiltersRepository(StringResources stringResources,
      ConsumerProvider consumerProvider) {
    return Preconditions.checkNotNullFromProvides(
        SearchModule.provideFiltersRepository(stringResources, consumerProvider));
  }
}
