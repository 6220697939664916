/*
 * Supplies PlayUrlProvider by handing the play URL API service to
 * EpgModule.providePlayUrlProvider. The service is resolved again on every get().
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.epg.PlayUrlProvider;
import co.cytero.core.data.network.service.PlayUrlApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EpgModule_ProvidePlayUrlProviderFactory implements Factory<PlayUrlProvider> {
  private final Provider<PlayUrlApiService> playUrlApiServiceProvider;

  public EpgModule_ProvidePlayUrlProviderFactory(
      Provider<PlayUrlApiService> playUrlApiServiceProvider) {
    this.playUrlApiServiceProvider = playUrlApiServiceProvider;
  }

  @Override
  public PlayUrlProvider get() {
    // No provider is cached, so each call resolves the API service and asks EpgModule for a
    // result.
    return providePlayUrlProvider(playUrlApiServiceProvider.get());
  }

  public static EpgModule_ProvidePlayUrlProviderFactory create(
      Provider<PlayUrlApiService> playUrlApiServiceProvider) {
    return new EpgModule_ProvidePlayUrlProviderFactory(playUrlApiServiceProvider);
  }

  public static PlayUrlProvider providePlayUrlProvider(PlayUrlApiService playUrlApiService) {
    // A null from EpgModule is rejected with a NullPointerException before it can reach any
    // caller.
    return Preconditions.checkNotNullFromProvides(EpgModule.providePlayUrlProvider(playUrlApiService));
  }
}
