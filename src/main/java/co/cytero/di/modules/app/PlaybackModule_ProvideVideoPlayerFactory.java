/*
 * Builds a LocalVideoPlayer from a Context, a CaptionsTrackSelector and a SchedulersSet through
 * PlaybackModule.provideVideoPlayer. The three providers are stored at construction, and get()
 * queries them every time it is called, so this factory itself does not make the player a single
 * shared instance.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.data.playback.closedcaptions.CaptionsTrackSelector;
import co.cytero.core.data.playback.player.LocalVideoPlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideVideoPlayerFactory
    implements Factory<LocalVideoPlayer> {
  private final Provider<Context> contextProvider;

  private final Provider<CaptionsTrackSelector> trackSelectorProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  public PlaybackModule_ProvideVideoPlayerFactory(
      Provider<Context> contextProvider,
      Provider<CaptionsTrackSelector> trackSelectorProvider,
      Provider<SchedulersSet> schedulersProvider) {
    this.contextProvider = contextProvider;
    this.trackSelectorProvider = trackSelectorProvider;
    this.schedulersProvider = schedulersProvider;
  }

  /**
   * The providers are resolved in order: context, then track selector, then schedulers. Repeated
   * calls produce a fresh module call each time.
   */
  @Override
  public LocalVideoPlayer get() {
    return provideVideoPlayer(
        contextProvider.get(), trackSelectorProvider.get(), schedulersProvider.get());
  }

  public static PlaybackModule_ProvideVideoPlayerFactory create(
      Provider<Context> contextProvider,
      Provider<CaptionsTrackSelector> trackSelectorProvider,
      Provider<SchedulersSet> schedulersProvider) {
    return new PlaybackModule_ProvideVideoPlayerFactory(
        contextProvider, trackSelectorProvider, schedulersProvider);
  }

  /**
   * Through checkNotNullFromProvides, a null player from the module fails immediately with
   * NullPointerException instead of surfacing later in a dependent.
   */
  public static LocalVideoPlayer provideVideoPlayer(
      Context context, CaptionsTrackSelector trackSelector, SchedulersSet schedulers) {
    return Preconditions.checkNotNullFromProvides(
        PlaybackModule.provideVideoPlayer(context, trackSelector, schedulers));
  }
}
