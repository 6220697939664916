/*
 * Produces EpgHistory from the EPG API service and the shared GlobalDisposable by calling
 * EpgModule.provideEpgHistory. Both inputs are resolved again on every get().
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.epg.EpgApiService;
import co.cytero.core.data.epg.EpgHistory;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EpgModule_ProvideEpgHistoryFactory implements Factory<EpgHistory> {
  private final Provider<EpgApiService> apiProvider;

  private final Provider<GlobalDisposable> disposableProvider;

  public EpgModule_ProvideEpgHistoryFactory(Provider<EpgApiService> apiProvider,
      Provider<GlobalDisposable> disposableProvider) {
    this.apiProvider = apiProvider;
    this.disposableProvider = disposableProvider;
  }

  @Override
  public EpgHistory get() {
    // The API service is resolved before the disposable. Resolving the API service runs its own
    // factory chain if it is not scoped elsewhere.
    return provideEpgHistory(apiProvider.get(), disposableProvider.get());
  }

  public static EpgModule_ProvideEpgHistoryFactory create(Provider<EpgApiService> apiProvider,
      Provider<GlobalDisposable> disposableProvider) {
    return new EpgModule_ProvideEpgHistoryFactory(apiProvider, disposableProvider);
  }

  public static EpgHistory provideEpgHistory(EpgApiService apiService, GlobalDisposable disposable) {
    // Throws a NullPointerException if EpgModule returns null instead of an EpgHistory.
    return Preconditions.checkNotNullFromProvides(EpgModule.provideEpgHistory(apiService, disposable));
  }
}
