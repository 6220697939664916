/*
 * Supplies the GlobalQualitiesSource from PlaybackModule. The source needs no inputs, so create()
 * hands every caller one shared factory instance.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.playback.quality.GlobalQualitiesSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlaybackModule_ProvideQualitiesProviderFactory
    implements Factory<GlobalQualitiesSource> {
  @Override
  public GlobalQualitiesSource get() {
    return provideQualitiesProvider();
  }

  public static PlaybackModule_ProvideQualitiesProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GlobalQualitiesSource provideQualitiesProvider() {
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideQualitiesProvider());
  }

  /**
   * The JVM initializes this holder class on the first create() call, which gives a lazily built,
   * single INSTANCE without explicit locking.
   */
  private static final class InstanceHolder {
    private static final PlaybackModule_ProvideQualitiesProviderFactory INSTANCE = new PlaybackModule_ProvideQualitiesProviderFactory();
  }
}
