/*
 * Wires EpgApiService into the graph: get() resolves its inputs and passes them through the static
 * provideEpgApiService, which calls EpgModule and rejects a null result. The EpgHistory and
 * EpgSource.Factory factories both take a Provider of EpgApiService, so each of their get() calls
 * can lead back here. CommonPipelines comes from the network module's factory, which builds it
 * from a SchedulersSet.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.data.MicrositeProvider;
import co.cytero.core.data.epg.EpgApiService;
import co.cytero.core.data.network.CommonPipelines;
import co.cytero.videoapp.api.CyteroApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for EpgApiService. It needs an Android Context, the CyteroApi, the microsite provider
 * and the shared network pipelines. All four are resolved again on every get() call.
 */
public final class EpgModule_ProvideEpgApiServiceFactory implements Factory<EpgApiService> {
  private final Provider<Context> contextProvider;

  private final Provider<CyteroApi> apiProvider;

  private final Provider<MicrositeProvider> micrositeProvider;

  private final Provider<CommonPipelines> pipelinesProvider;

  public EpgModule_ProvideEpgApiServiceFactory(Provider<Context> contextProvider,
      Provider<CyteroApi> apiProvider, Provider<MicrositeProvider> micrositeProvider,
      Provider<CommonPipelines> pipelinesProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.micrositeProvider = micrositeProvider;
    this.pipelinesProvider = pipelinesProvider;
  }

  @Override
  public EpgApiService get() {
    // Providers are resolved left to right: context, API, microsite provider, then pipelines. A
    // failure in an earlier provider stops the later ones from being asked.
    return provideEpgApiService(contextProvider.get(), apiProvider.get(), micrositeProvider.get(), pipelinesProvider.get());
  }

  public static EpgModule_ProvideEpgApiServiceFactory create(Provider<Context> contextProvider,
      Provider<CyteroApi> apiProvider, Provider<MicrositeProvider> micrositeProvider,
      Provider<CommonPipelines> pipelinesProvider) {
    // Stores the four providers without resolving any of them.
    return new EpgModule_ProvideEpgApiServiceFactory(contextProvider, apiProvider, micrositeProvider, pipelinesProvider);
  }

  public static EpgApiService provideEpgApiService(Context context, CyteroApi api,
      MicrositeProvider micrositeProvider, CommonPipelines pipelines) {
    // A null EpgApiService from EpgModule causes a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(EpgModule.provideEpgApiService(context, api, micrositeProvider, pipelines));
  }
}
