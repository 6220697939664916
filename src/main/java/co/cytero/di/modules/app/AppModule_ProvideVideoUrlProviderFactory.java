/*
 * Supplies a VideoUrlProvider built by the static AppModule.provideVideoUrlProvider from a
 * PlayUrlApiService and an Android Context, each pulled from its provider on every get call.
 * Because the factory keeps no result, repeated get calls yield whatever the module method returns
 * each time.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.data.network.service.PlayUrlApiService;
import co.cytero.core.data.video.VideoUrlProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideVideoUrlProviderFactory implements Factory<VideoUrlProvider> {
  private final Provider<PlayUrlApiService> playUrlApiServiceProvider;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideVideoUrlProviderFactory(
      Provider<PlayUrlApiService> playUrlApiServiceProvider, Provider<Context> contextProvider) {
    this.playUrlApiServiceProvider = playUrlApiServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoUrlProvider get() {
    // The service provider is asked before the context provider, matching the module method's
    // parameter order.
    return provideVideoUrlProvider(playUrlApiServiceProvider.get(), contextProvider.get());
  }

  public static AppModule_ProvideVideoUrlProviderFactory create(
      Provider<PlayUrlApiService> playUrlApiServiceProvider, Provider<Context> contextProvider) {
    return new AppModule_ProvideVideoUrlProviderFactory(playUrlApiServiceProvider, contextProvider);
  }

  public static VideoUrlProvider provideVideoUrlProvider(PlayUrlApiService playUrlApiService,
      Context context) {
    // Throws NullPointerException rather than return null when the module method yields null.
    return Preconditions.checkNotNullFromProvides(AppModule.provideVideoUrlProvider(playUrlApiService, context));
  }
}
