/*
 * Builds a VideoAccessProvider for dependency injection by pulling a VideoUrlProvider and a
 * PlayUrlProvider from their providers and passing both to the static
 * AppModule.provideVideoAccessProvider method. The class keeps no instance of its own, so every
 * get call resolves both dependencies again and runs the module method anew.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.epg.PlayUrlProvider;
import co.cytero.core.data.video.VideoAccessProvider;
import co.cytero.core.data.video.VideoUrlProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideVideoAccessProviderFactory implements Factory<VideoAccessProvider> {
  /**
   * Java evaluates arguments left to right, so on each get call this provider is asked before
   * playUrlProvider.
   */
  private final Provider<VideoUrlProvider> videoUrlProvider;

  private final Provider<PlayUrlProvider> playUrlProvider;

  public AppModule_ProvideVideoAccessProviderFactory(Provider<VideoUrlProvider> videoUrlProvider, Provider<PlayUrlProvider> playUrlProvider) {
    this.videoUrlProvider = videoUrlProvider;
    this.playUrlProvider = playUrlProvider;
  }

  @Override
  public VideoAccessProvider get() {
    return provideVideoAccessProvider(videoUrlProvider.get(), playUrlProvider.get());
  }

  public static AppModule_ProvideVideoAccessProviderFactory create(Provider<VideoUrlProvider> videoUrlProvider, Provider<PlayUrlProvider> playUrlProvider) {
    return new AppModule_ProvideVideoAccessProviderFactory(videoUrlProvider, playUrlProvider);
  }

  public static VideoAccessProvider provideVideoAccessProvider(VideoUrlProvider videoUrlProvider, PlayUrlProvider playUrlProvider) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // this method either returns a non-null provider or throws.
    return Preconditions.checkNotNullFromProvides(AppModule.provideVideoAccessProvider(videoUrlProvider, playUrlProvider));
  }
}
