/*
 * Supplies the EpgSource.Factory type, which is nested in EpgSource. The class name ends in
 * FactoryFactory because this factory produces a factory. EpgModule builds it from three inputs
 * that come from the other EPG factories in this package: the API service, the timeline provider
 * and the converter.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.epg.EpgApiService;
import co.cytero.core.data.epg.EpgConverter;
import co.cytero.core.data.epg.EpgSource;
import co.cytero.core.data.epg.TimelineProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EpgModule_ProvideEpgSourceFactoryFactory implements Factory<EpgSource.Factory> {
  private final Provider<EpgApiService> epgApiServiceProvider;

  private final Provider<TimelineProvider> timelineProvider;

  private final Provider<EpgConverter> epgConverterProvider;

  public EpgModule_ProvideEpgSourceFactoryFactory(Provider<EpgApiService> epgApiServiceProvider,
      Provider<TimelineProvider> timelineProvider,
      Provider<EpgConverter> epgConverterProvider) {
    this.epgApiServiceProvider = epgApiServiceProvider;
    this.timelineProvider = timelineProvider;
    this.epgConverterProvider = epgConverterProvider;
  }

  @Override
  public EpgSource.Factory get() {
    // The three providers are resolved in argument order: API service, then timeline provider,
    // then converter. Each one is resolved on every call.
    return provideEpgSourceFactory(epgApiServiceProvider.get(), timelineProvider.get(), epgConverterProvider.get());
  }

  public static EpgModule_ProvideEpgSourceFactoryFactory create(
      Provider<EpgApiService> epgApiServiceProvider, Provider<TimelineProvider> timelineProvider,
      Provider<EpgConverter> epgConverterProvider) {
    // Stores the providers only; nothing is built until get().
    return new EpgModule_ProvideEpgSourceFactoryFactory(epgApiServiceProvider, timelineProvider, epgConverterProvider);
  }

  public static EpgSource.Factory provideEpgSourceFactory(EpgApiService apiService,
      TimelineProvider timelineProvider, EpgConverter converter) {
    // checkNotNullFromProvides throws a NullPointerException on a null from EpgModule, so each
    // EpgSource.Factory handed out is non-null.
    return Preconditions.checkNotNullFromProvides(EpgModule.provideEpgSourceFactory(apiService, timelineProvider, converter));
  }
}
