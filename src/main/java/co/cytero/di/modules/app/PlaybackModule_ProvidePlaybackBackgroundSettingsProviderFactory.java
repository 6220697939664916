/*
 * Supplies a PlaybackBackgroundSettingsProvider from PlaybackModule, which needs no inputs, so a
 * single stateless factory instance is shared by all callers. Each get() asks the module method
 * again and null-checks the result.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.playback.PlaybackBackgroundSettingsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlaybackModule_ProvidePlaybackBackgroundSettingsProviderFactory implements Factory<PlaybackBackgroundSettingsProvider> {
  @Override
  public PlaybackBackgroundSettingsProvider get() {
    return providePlaybackBackgroundSettingsProvider();
  }

  public static PlaybackModule_ProvidePlaybackBackgroundSettingsProviderFactory create() {
    // Returns the one shared instance; a no-field factory needs no per-graph copy.
    return InstanceHolder.INSTANCE;
  }

  public static PlaybackBackgroundSettingsProvider providePlaybackBackgroundSettingsProvider() {
    return Preconditions.checkNotNullFromProvides(PlaybackModule.providePlaybackBackgroundSettingsProvider());
  }

  /**
   * INSTANCE is created the first time this nested class is touched, once, with thread safety from
   * JVM class initialization.
   */
  private static final class InstanceHolder {
    private static final PlaybackModule_ProvidePlaybackBackgroundSettingsProviderFactory INSTANCE = new PlaybackModule_ProvidePlaybackBackgroundSettingsProviderFactory();
  }
}
