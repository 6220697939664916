/*
 * Turns a CastServiceFactory into a CastService by passing it to PlaybackModule.provideCastService
 * on each get(). The CastServiceFactory comes from its own provider, so it is resolved only when
 * this factory's get() runs, and a null CastService ends in an exception.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.playback.cast.CastService;
import co.cytero.core.data.playback.cast.CastServiceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideCastServiceFactory implements Factory<CastService> {
  private final Provider<CastServiceFactory> factoryProvider;

  public PlaybackModule_ProvideCastServiceFactory(Provider<CastServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public CastService get() {
    // Fetches the CastServiceFactory anew on each call and builds the CastService from it; no
    // CastService is kept here.
    return provideCastService(factoryProvider.get());
  }

  public static PlaybackModule_ProvideCastServiceFactory create(
      Provider<CastServiceFactory> factoryProvider) {
    return new PlaybackModule_ProvideCastServiceFactory(factoryProvider);
  }

  public static CastService provideCastService(CastServiceFactory factory) {
    // Throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideCastService(factory));
  }
}
