/*
 * Builds the SearchApiService from a SearchApi, CommonPipelines and a MicrositeProvider through
 * SearchModule.provideSearchApiService. The providers are held until get() runs, and get() then
 * resolves all three and delegates to the module. A null service from the module is rejected,
 * whether the call comes through get() or through the static provideSearchApiService() method.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.MicrositeProvider;
import co.cytero.core.data.network.CommonPipelines;
import co.cytero.core.data.network.api.SearchApi;
import co.cytero.core.data.network.service.SearchApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideSearchApiServiceFactory
    implements Factory<SearchApiService> {
  private final Provider<SearchApi> apiProvider;

  private final Provider<CommonPipelines> pipelinesProvider;

  private final Provider<MicrositeProvider> micrositeProvider;

  public SearchModule_ProvideSearchApiServiceFactory(
      Provider<SearchApi> apiProvider,
      Provider<CommonPipelines> pipelinesProvider,
      Provider<MicrositeProvider> micrositeProvider) {
    this.apiProvider = apiProvider;
    this.pipelinesProvider = pipelinesProvider;
    this.micrositeProvider = micrositeProvider;
  }

  /**
   * The arguments are evaluated left to right: API, then pipelines, then microsite. None of them
   * is cached, so a repeated call performs all three lookups again.
   */
  @Override
  public SearchApiService get() {
    return provideSearchApiService(
        apiProvider.get(), pipelinesProvider.get(), micrositeProvider.get());
  }

  public static SearchModule_ProvideSearchApiServiceFactory create(
      Provider<SearchApi> apiProvider,
      Provider<CommonPipelines> pipelinesProvider,
      Provider<MicrositeProvider> micrositeProvider) {
    return new SearchModule_ProvideSearchApiServiceFactory(
        apiProvider, pipelinesProvider, micrositeProvider);
  }

  /**
   * The microsite provider is passed to the module as the microsite argument. A null result from
   * the module fails with NullPointerException.
   */
  public static SearchApiService provideSearchApiService(SearchApi api,
      CommonPipelines pipelines, MicrositeProvider microsite) {
    return Preconditions.checkNotNullFromProvides(
        SearchModule.provideSearchApiService(api, pipelines, microsite));
  }
}
