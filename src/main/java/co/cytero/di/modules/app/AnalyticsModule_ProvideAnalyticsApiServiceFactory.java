/*
 * Dagger factory that builds an AnalyticsApiService by pulling a Context, an AnalyticsApi, a
 * MicrositeProvider and CommonPipelines from their providers and passing them to
 * AnalyticsModule.provideAnalyticsApiService. Each get() asks every provider again and calls the
 * module method again, so any scoping or caching is left to the component that wraps this factory.
 * The static provide method can also be called directly with ready instances, and it throws if the
 * module returns null.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.data.MicrositeProvider;
import co.cytero.core.data.network.CommonPipelines;
import co.cytero.core.data.network.api.AnalyticsApi;
import co.cytero.core.data.network.service.AnalyticsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAnalyticsApiServiceFactory implements Factory<AnalyticsApiService> {
  private final Provider<Context> contextProvider;

  private final Provider<AnalyticsApi> apiProvider;

  private final Provider<MicrositeProvider> micrositeProvider;

  private final Provider<CommonPipelines> pipelinesProvider;

  public AnalyticsModule_ProvideAnalyticsApiServiceFactory(Provider<Context> contextProvider,
      Provider<AnalyticsApi> apiProvider, Provider<MicrositeProvider> micrositeProvider,
      Provider<CommonPipelines> pipelinesProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.micrositeProvider = micrositeProvider;
    this.pipelinesProvider = pipelinesProvider;
  }

  @Override
  public AnalyticsApiService get() {
    // Providers are read in parameter order at call time, not at construction, so these bindings
    // are resolved only when a service is needed.
    return provideAnalyticsApiService(contextProvider.get(), apiProvider.get(), micrositeProvider.get(), pipelinesProvider.get());
  }

  public static AnalyticsModule_ProvideAnalyticsApiServiceFactory create(
      Provider<Context> contextProvider, Provider<AnalyticsApi> apiProvider,
      Provider<MicrositeProvider> micrositeProvider, Provider<CommonPipelines> pipelinesProvider) {
    return new AnalyticsModule_ProvideAnalyticsApiServiceFactory(contextProvider, apiProvider, micrositeProvider, pipelinesProvider);
  }

  public static AnalyticsApiService provideAnalyticsApiService(Context context, AnalyticsApi api,
      MicrositeProvider microsite, CommonPipelines pipelines) {
    // checkNotNullFromProvides turns a null module result into an exception instead of injecting
    // null.
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.provideAnalyticsApiService(context, api, microsite, pipelines));
  }
}
