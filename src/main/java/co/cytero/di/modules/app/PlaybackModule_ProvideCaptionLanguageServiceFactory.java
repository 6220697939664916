/*
 * Builds a CaptionsSettingService by taking one value from each of five injected providers and
 * passing them to the static PlaybackModule.provideCaptionLanguageService. The constructor only
 * stores the providers, so no dependency is resolved until get() runs. get() and the static
 * provideCaptionLanguageService share the same null check, so a null from the module method fails
 * at injection time rather than later.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.playback.LocalPlaybackController;
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingService;
import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage;
import co.cytero.core.data.playback.closedcaptions.CaptionsTrackSelector;
import co.cytero.core.data.playback.closedcaptions.SystemCaptionsSettingProvider;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideCaptionLanguageServiceFactory implements Factory<CaptionsSettingService> {
  private final Provider<CaptionsTrackSelector> selectorProvider;

  private final Provider<CaptionsSettingStorage> storageProvider;

  private final Provider<GlobalDisposable> disposableProvider;

  private final Provider<SystemCaptionsSettingProvider> systemCaptionsSettingProvider;

  private final Provider<LocalPlaybackController> localPlaybackControllerProvider;

  public PlaybackModule_ProvideCaptionLanguageServiceFactory(
      Provider<CaptionsTrackSelector> selectorProvider,
      Provider<CaptionsSettingStorage> storageProvider,
      Provider<GlobalDisposable> disposableProvider,
      Provider<SystemCaptionsSettingProvider> systemCaptionsSettingProvider,
      Provider<LocalPlaybackController> localPlaybackControllerProvider) {
    this.selectorProvider = selectorProvider;
    this.storageProvider = storageProvider;
    this.disposableProvider = disposableProvider;
    this.systemCaptionsSettingProvider = systemCaptionsSettingProvider;
    this.localPlaybackControllerProvider = localPlaybackControllerProvider;
  }

  @Override
  public CaptionsSettingService get() {
    // Each call asks every provider again, in parameter order: selector, storage, disposable,
    // system setting, then local playback controller. It then calls the module method once more,
    // and this class keeps no result between calls.
    return provideCaptionLanguageService(selectorProvider.get(), storageProvider.get(), disposableProvider.get(), systemCaptionsSettingProvider.get(), localPlaybackControllerProvider.get());
  }

  public static PlaybackModule_ProvideCaptionLanguageServiceFactory create(
      Provider<CaptionsTrackSelector> selectorProvider,
      Provider<CaptionsSettingStorage> storageProvider,
      Provider<GlobalDisposable> disposableProvider,
      Provider<SystemCaptionsSettingProvider> systemCaptionsSettingProvider,
      Provider<LocalPlaybackController> localPlaybackControllerProvider) {
    // Returns a new factory over the given providers on every call; none of the providers is
    // invoked here.
    return new PlaybackModule_ProvideCaptionLanguageServiceFactory(selectorProvider, storageProvider, disposableProvider, systemCaptionsSettingProvider, localPlaybackControllerProvider);
  }

  public static CaptionsSettingService provideCaptionLanguageService(
      CaptionsTrackSelector selector, CaptionsSettingStorage storage,
      GlobalDisposable disposable, SystemCaptionsSettingProvider systemCaptionsSettingProvider,
      LocalPlaybackController localPlaybackController) {
    // Lets callers that already hold the five dependencies skip the factory.
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null,
    // and otherwise returns the value unchanged.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideCaptionLanguageService(selector, storage, disposable, systemCaptionsSettingProvider, localPlaybackController));
  }
}
