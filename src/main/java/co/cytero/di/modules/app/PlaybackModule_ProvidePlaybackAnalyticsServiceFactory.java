/*
 * Supplies a PlaybackAnalyticsService assembled by PlaybackModule from five dependencies: a
 * GlobalDisposable, a TimeProvider, a PlaybacksController, a PlaybackQueueController and
 * PlaybackAnalytics. The constructor only stores the five providers. get() resolves each of them
 * and hands them to the static providePlaybackAnalyticsService, which null-checks the result. The
 * PlaybacksController it takes is the type produced by the
 * PlaybackModule_ProvidePlaybackQueueControllerFactory in this package.
 */
package co.cytero.di.modules.app;

import co.cytero.core.analytics.PlaybackAnalytics;
import co.cytero.core.analytics.PlaybackAnalyticsService;
import co.cytero.core.data.platform.TimeProvider;
import co.cytero.core.data.playback.PlaybackQueueController;
import co.cytero.core.data.playback.PlaybacksController;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvidePlaybackAnalyticsServiceFactory implements Factory<PlaybackAnalyticsService> {
  private final Provider<GlobalDisposable> disposableProvider;

  /**
   * Holds the provider of TimeProvider values; the field is named without the Provider suffix that
   * the other fields carry.
   */
  private final Provider<TimeProvider> timeProvider;

  private final Provider<PlaybacksController> playbacksControllerProvider;

  private final Provider<PlaybackQueueController> playbackQueueControllerProvider;

  private final Provider<PlaybackAnalytics> analyticsProvider;

  public PlaybackModule_ProvidePlaybackAnalyticsServiceFactory(
      Provider<GlobalDisposable> disposableProvider, Provider<TimeProvider> timeProvider,
      Provider<PlaybacksController> playbacksControllerProvider,
      Provider<PlaybackQueueController> playbackQueueControllerProvider,
      Provider<PlaybackAnalytics> analyticsProvider) {
    this.disposableProvider = disposableProvider;
    this.timeProvider = timeProvider;
    this.playbacksControllerProvider = playbacksControllerProvider;
    this.playbackQueueControllerProvider = playbackQueueControllerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public PlaybackAnalyticsService get() {
    // Resolves the providers in the order disposable, time, playbacks controller, queue
    // controller, analytics, matching the module method's parameter order. Any provider that
    // throws stops the call before the module method runs.
    return providePlaybackAnalyticsService(disposableProvider.get(), timeProvider.get(), playbacksControllerProvider.get(), playbackQueueControllerProvider.get(), analyticsProvider.get());
  }

  public static PlaybackModule_ProvidePlaybackAnalyticsServiceFactory create(
      Provider<GlobalDisposable> disposableProvider, Provider<TimeProvider> timeProvider,
      Provider<PlaybacksController> playbacksControllerProvider,
      Provider<PlaybackQueueController> playbackQueueControllerProvider,
      Provider<PlaybackAnalytics> analyticsProvider) {
    // Returns a new factory each call; the providers are only stored, not invoked.
    return new PlaybackModule_ProvidePlaybackAnalyticsServiceFactory(disposableProvider, timeProvider, playbacksControllerProvider, playbackQueueControllerProvider, analyticsProvider);
  }

  public static PlaybackAnalyticsService providePlaybackAnalyticsService(
      GlobalDisposable disposable, TimeProvider timeProvider,
      PlaybacksController playbacksController, PlaybackQueueController queueController,
      PlaybackAnalytics analytics) {
    // Throws a NullPointerException if the module method returns null; otherwise the service is
    // returned as built.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.providePlaybackAnalyticsService(disposable, timeProvider, playbacksController, queueController, analytics));
  }
}
