/*
 * Wraps PlaybackModule.provideVideoQualitySelector, which derives a VideoQualitySelector from a
 * CaptionsTrackSelector. get() resolves the track selector on every call and applies the module's
 * non-null requirement to the result.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.playback.closedcaptions.CaptionsTrackSelector;
import co.cytero.core.data.playback.quality.VideoQualitySelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideVideoQualitySelectorFactory
    implements Factory<VideoQualitySelector> {
  private final Provider<CaptionsTrackSelector> trackSelectorProvider;

  public PlaybackModule_ProvideVideoQualitySelectorFactory(
      Provider<CaptionsTrackSelector> trackSelectorProvider) {
    this.trackSelectorProvider = trackSelectorProvider;
  }

  @Override
  public VideoQualitySelector get() {
    return provideVideoQualitySelector(trackSelectorProvider.get());
  }

  public static PlaybackModule_ProvideVideoQualitySelectorFactory create(
      Provider<CaptionsTrackSelector> trackSelectorProvider) {
    return new PlaybackModule_ProvideVideoQualitySelectorFactory(trackSelectorProvider);
  }

  /**
   * A null from the module method becomes a NullPointerException, and any other value is returned
   * unchanged.
   */
  public static VideoQualitySelector provideVideoQualitySelector(
      CaptionsTrackSelector trackSelector) {
    return Preconditions.checkNotNullFromProvides(
        PlaybackModule.provideVideoQualitySelector(trackSelector));
  }
}
