/*
 * Builds the CastServiceFactory that the CastService factory above depends on, from an Android
 * Context and a GlobalDisposable. Both providers are read on every get(), in the order Context
 * then disposable, and the pair goes to PlaybackModule.provideCastServiceFactory. A null result
 * becomes an exception, so callers never receive a null CastServiceFactory.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.data.playback.cast.CastServiceFactory;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideCastServiceFactoryFactory implements Factory<CastServiceFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<GlobalDisposable> disposableProvider;

  public PlaybackModule_ProvideCastServiceFactoryFactory(Provider<Context> contextProvider,
      Provider<GlobalDisposable> disposableProvider) {
    this.contextProvider = contextProvider;
    this.disposableProvider = disposableProvider;
  }

  @Override
  public CastServiceFactory get() {
    // Context is resolved before the disposable; each call resolves both again and builds a new
    // result through the module method.
    return provideCastServiceFactory(contextProvider.get(), disposableProvider.get());
  }

  public static PlaybackModule_ProvideCastServiceFactoryFactory create(
      Provider<Context> contextProvider, Provider<GlobalDisposable> disposableProvider) {
    return new PlaybackModule_ProvideCastServiceFactoryFactory(contextProvider, disposableProvider);
  }

  public static CastServiceFactory provideCastServiceFactory(Context context,
      GlobalDisposable disposable) {
    // Throws a NullPointerException if the module method returns null; otherwise the result passes
    // through unchanged.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideCastServiceFactory(context, disposable));
  }
}
