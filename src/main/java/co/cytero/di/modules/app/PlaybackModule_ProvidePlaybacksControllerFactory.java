/*
 * Builds a PlaybackQueueController for the dependency graph by pulling six collaborators from
 * their providers and passing them to PlaybackModule.providePlaybacksController. The constructor
 * only stores the providers, and nothing is resolved until get() runs. Each get() call asks every
 * provider again and calls the module method again, because this class keeps no cached result. The
 * static create() method builds the factory, and the static providePlaybacksController() calls the
 * module method directly. Both get() and that static method end in the same non-null check.
 */
package co.cytero.di.modules.app;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.data.playback.PlaybackChannelProvider;
import co.cytero.core.data.playback.PlaybackQueueController;
import co.cytero.core.data.playback.PlaybacksController;
import co.cytero.core.data.playback.VideoInfoProvider;
import co.cytero.core.data.video.VideoUrlProvider;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvidePlaybacksControllerFactory
    implements Factory<PlaybackQueueController> {
  /**
   * Providers are stored instead of values so that resolution waits until each get() call. Whether
   * repeated calls share instances depends on how these providers are scoped elsewhere, not on
   * this class.
   */
  private final Provider<VideoUrlProvider> videoUrlProvider;

  private final Provider<GlobalDisposable> disposableProvider;

  private final Provider<PlaybacksController> playbacksControllerProvider;

  private final Provider<PlaybackChannelProvider> playbackChannelProvider;

  private final Provider<VideoInfoProvider> videoInfoProvider;

  private final Provider<SchedulersSet> schedulersSetProvider;

  public PlaybackModule_ProvidePlaybacksControllerFactory(
      Provider<VideoUrlProvider> videoUrlProvider,
      Provider<GlobalDisposable> disposableProvider,
      Provider<PlaybacksController> playbacksControllerProvider,
      Provider<PlaybackChannelProvider> playbackChannelProvider,
      Provider<VideoInfoProvider> videoInfoProvider,
      Provider<SchedulersSet> schedulersSetProvider) {
    this.videoUrlProvider = videoUrlProvider;
    this.disposableProvider = disposableProvider;
    this.playbacksControllerProvider = playbacksControllerProvider;
    this.playbackChannelProvider = playbackChannelProvider;
    this.videoInfoProvider = videoInfoProvider;
    this.schedulersSetProvider = schedulersSetProvider;
  }

  /**
   * Java evaluates arguments left to right, so the providers are asked in parameter order: video
   * URL, disposable, PlaybacksController, channel, video info, then schedulers. If one provider
   * throws, the providers after it are never asked.
   */
  @Override
  public PlaybackQueueController get() {
    return providePlaybacksController(
        videoUrlProvider.get(),
        disposableProvider.get(),
        playbacksControllerProvider.get(),
        playbackChannelProvider.get(),
        videoInfoProvider.get(),
        schedulersSetProvider.get());
  }

  public static PlaybackModule_ProvidePlaybacksControllerFactory create(
      Provider<VideoUrlProvider> videoUrlProvider,
      Provider<GlobalDisposable> disposableProvider,
      Provider<PlaybacksController> playbacksControllerProvider,
      Provider<PlaybackChannelProvider> playbackChannelProvider,
      Provider<VideoInfoProvider> videoInfoProvider,
      Provider<SchedulersSet> schedulersSetProvider) {
    return new PlaybackModule_ProvidePlaybacksControllerFactory(
        videoUrlProvider,
        disposableProvider,
        playbacksControllerProvider,
        playbackChannelProvider,
        videoInfoProvider,
        schedulersSetProvider);
  }

  /**
   * The result is a PlaybackQueueController, and a PlaybacksController is one of its inputs. A
   * null from the module method raises NullPointerException through checkNotNullFromProvides, and
   * any other result is returned unchanged.
   */
  public static PlaybackQueueController providePlaybacksController(
      VideoUrlProvider videoUrlProvider,
      GlobalDisposable disposable,
      PlaybacksController playbacksController,
      PlaybackChannelProvider playbackChannelProvider,
      VideoInfoProvider videoInfoProvider,
      SchedulersSet schedulersSet) {
    return Preconditions.checkNotNullFromProvides(PlaybackModule.providePlaybacksController(
        videoUrlProvider, disposable, playbacksController, playbackChannelProvider,
        videoInfoProvider, schedulersSet));
  }
}
