/*
 * Supplies a CaptionsTrackSelector from PlaybackModule, which needs no inputs, so the factory has
 * no state and one shared instance serves every caller. Each get() still calls the module method
 * again and null-checks the result.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.playback.closedcaptions.CaptionsTrackSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlaybackModule_ProvideCaptionTrackSelectorFactory implements Factory<CaptionsTrackSelector> {
  @Override
  public CaptionsTrackSelector get() {
    return provideCaptionTrackSelector();
  }

  public static PlaybackModule_ProvideCaptionTrackSelectorFactory create() {
    // Always returns the same holder instance instead of allocating a new one, which is possible
    // because the factory has no fields.
    return InstanceHolder.INSTANCE;
  }

  public static CaptionsTrackSelector provideCaptionTrackSelector() {
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideCaptionTrackSelector());
  }

  /**
   * The JVM initializes this nested class, and so creates INSTANCE, only on first access, once and
   * under class-initialization locking.
   */
  private static final class InstanceHolder {
    private static final PlaybackModule_ProvideCaptionTrackSelectorFactory INSTANCE = new PlaybackModule_ProvideCaptionTrackSelectorFactory();
  }
}
