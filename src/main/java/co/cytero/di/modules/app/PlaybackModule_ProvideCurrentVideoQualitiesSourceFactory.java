/*
 * Supplies a CurrentVideoQualitiesSource that PlaybackModule derives from a VideoQualityProcessor.
 * The processor is fetched from its provider only when get() runs, and a null source from the
 * module method is turned into an exception.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.playback.quality.CurrentVideoQualitiesSource;
import co.cytero.core.data.playback.quality.VideoQualityProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideCurrentVideoQualitiesSourceFactory implements Factory<CurrentVideoQualitiesSource> {
  private final Provider<VideoQualityProcessor> processorProvider;

  public PlaybackModule_ProvideCurrentVideoQualitiesSourceFactory(
      Provider<VideoQualityProcessor> processorProvider) {
    this.processorProvider = processorProvider;
  }

  @Override
  public CurrentVideoQualitiesSource get() {
    // Reads the processor provider on each call and asks the module method for a source; no source
    // is stored on this object.
    return provideCurrentVideoQualitiesSource(processorProvider.get());
  }

  public static PlaybackModule_ProvideCurrentVideoQualitiesSourceFactory create(
      Provider<VideoQualityProcessor> processorProvider) {
    return new PlaybackModule_ProvideCurrentVideoQualitiesSourceFactory(processorProvider);
  }

  public static CurrentVideoQualitiesSource provideCurrentVideoQualitiesSource(
      VideoQualityProcessor processor) {
    // Callers holding a processor already can use this directly; it throws a NullPointerException
    // if the module method returns null.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideCurrentVideoQualitiesSource(processor));
  }
}
