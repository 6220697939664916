/*
 * Builds a VideoQualityProcessor by resolving five collaborators and passing them to
 * PlaybackModule.provideVideoQualityProcessor. The collaborators are the local player, a quality
 * selector, the global qualities source, schedulers and a GlobalDisposable. The processor depends
 * on the outputs of other playback bindings, such as the LocalVideoPlayer and the
 * GlobalQualitiesSource, so those must be resolvable whenever get() is called. Nothing is cached,
 * so every get() call resolves all five dependencies again and invokes the module method again.
 */
package co.cytero.di.modules.app;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.data.playback.player.LocalVideoPlayer;
import co.cytero.core.data.playback.quality.GlobalQualitiesSource;
import co.cytero.core.data.playback.quality.VideoQualityProcessor;
import co.cytero.core.data.playback.quality.VideoQualitySelector;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideVideoQualityProcessorFactory
    implements Factory<VideoQualityProcessor> {
  private final Provider<LocalVideoPlayer> localVideoPlayerProvider;

  /**
   * This field holds a VideoQualitySelector, which is passed on as the qualitySelector argument.
   */
  private final Provider<VideoQualitySelector> trackSelectorProvider;

  private final Provider<GlobalQualitiesSource> globalQualitiesSourceProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  private final Provider<GlobalDisposable> disposableProvider;

  public PlaybackModule_ProvideVideoQualityProcessorFactory(
      Provider<LocalVideoPlayer> localVideoPlayerProvider,
      Provider<VideoQualitySelector> trackSelectorProvider,
      Provider<GlobalQualitiesSource> globalQualitiesSourceProvider,
      Provider<SchedulersSet> schedulersProvider,
      Provider<GlobalDisposable> disposableProvider) {
    this.localVideoPlayerProvider = localVideoPlayerProvider;
    this.trackSelectorProvider = trackSelectorProvider;
    this.globalQualitiesSourceProvider = globalQualitiesSourceProvider;
    this.schedulersProvider = schedulersProvider;
    this.disposableProvider = disposableProvider;
  }

  /**
   * The arguments are resolved left to right, starting with the player and ending with the
   * disposable. If an earlier provider throws, the later ones are never reached.
   */
  @Override
  public VideoQualityProcessor get() {
    return provideVideoQualityProcessor(
        localVideoPlayerProvider.get(),
        trackSelectorProvider.get(),
        globalQualitiesSourceProvider.get(),
        schedulersProvider.get(),
        disposableProvider.get());
  }

  public static PlaybackModule_ProvideVideoQualityProcessorFactory create(
      Provider<LocalVideoPlayer> localVideoPlayerProvider,
      Provider<VideoQualitySelector> trackSelectorProvider,
      Provider<GlobalQualitiesSource> globalQualitiesSourceProvider,
      Provider<SchedulersSet> schedulersProvider,
      Provider<GlobalDisposable> disposableProvider) {
    return new PlaybackModule_ProvideVideoQualityProcessorFactory(
        localVideoPlayerProvider,
        trackSelectorProvider,
        globalQualitiesSourceProvider,
        schedulersProvider,
        disposableProvider);
  }

  /**
   * A null processor from the module raises NullPointerException. A caller holding all five
   * objects can use this method without constructing the factory.
   */
  public static VideoQualityProcessor provideVideoQualityProcessor(
      LocalVideoPlayer localVideoPlayer,
      VideoQualitySelector qualitySelector,
      GlobalQualitiesSource qualitiesSource,
      SchedulersSet schedulers,
      GlobalDisposable disposable) {
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideVideoQualityProcessor(
        localVideoPlayer, qualitySelector, qualitiesSource, schedulers, disposable));
  }
}
