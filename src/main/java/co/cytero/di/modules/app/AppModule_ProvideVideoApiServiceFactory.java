/*
 * Supplies a PlayUrlApiService by collecting CommonPipelines, a PlayUrlApi and a MicrositeProvider
 * from their providers and handing them, in that order, to the static
 * AppModule.provideVideoApiService. Nothing is cached here: each get call pulls all three
 * dependencies again and invokes the module method once more. The static create and
 * provideVideoApiService methods let callers build the factory or skip it by passing instances
 * they already hold.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.MicrositeProvider;
import co.cytero.core.data.network.CommonPipelines;
import co.cytero.core.data.network.api.PlayUrlApi;
import co.cytero.core.data.network.service.PlayUrlApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideVideoApiServiceFactory implements Factory<PlayUrlApiService> {
  private final Provider<CommonPipelines> commonPipelinesProvider;

  private final Provider<PlayUrlApi> playUrlApiProvider;

  private final Provider<MicrositeProvider> micrositeProvider;

  /**
   * The three providers are stored as given and none is resolved here, so no dependency is created
   * until get runs.
   */
  public AppModule_ProvideVideoApiServiceFactory(Provider<CommonPipelines> commonPipelinesProvider,
      Provider<PlayUrlApi> playUrlApiProvider, Provider<MicrositeProvider> micrositeProvider) {
    this.commonPipelinesProvider = commonPipelinesProvider;
    this.playUrlApiProvider = playUrlApiProvider;
    this.micrositeProvider = micrositeProvider;
  }

  @Override
  public PlayUrlApiService get() {
    return provideVideoApiService(commonPipelinesProvider.get(), playUrlApiProvider.get(), micrositeProvider.get());
  }

  public static AppModule_ProvideVideoApiServiceFactory create(
      Provider<CommonPipelines> commonPipelinesProvider, Provider<PlayUrlApi> playUrlApiProvider,
      Provider<MicrositeProvider> micrositeProvider) {
    return new AppModule_ProvideVideoApiServiceFactory(commonPipelinesProvider, playUrlApiProvider, micrositeProvider);
  }

  public static PlayUrlApiService provideVideoApiService(CommonPipelines commonPipelines,
      PlayUrlApi playUrlApi, MicrositeProvider micrositeProvider) {
    // A null result from the module method makes checkNotNullFromProvides throw
    // NullPointerException instead of returning it.
    return Preconditions.checkNotNullFromProvides(AppModule.provideVideoApiService(commonPipelines, playUrlApi, micrositeProvider));
  }
}
