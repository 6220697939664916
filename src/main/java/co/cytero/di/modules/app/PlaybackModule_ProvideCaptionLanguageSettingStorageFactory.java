/*
 * Supplies a CaptionsSettingStorage built by PlaybackModule from an Android Context that is
 * fetched from its provider on each get(). A null result from the module method is rejected with
 * an exception instead of being handed to the injection site.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.data.playback.closedcaptions.CaptionsSettingStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideCaptionLanguageSettingStorageFactory implements Factory<CaptionsSettingStorage> {
  private final Provider<Context> contextProvider;

  public PlaybackModule_ProvideCaptionLanguageSettingStorageFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CaptionsSettingStorage get() {
    // The Context provider is read on every call, so each call hands a fresh lookup to the module
    // method; nothing is cached here.
    return provideCaptionLanguageSettingStorage(contextProvider.get());
  }

  public static PlaybackModule_ProvideCaptionLanguageSettingStorageFactory create(
      Provider<Context> contextProvider) {
    return new PlaybackModule_ProvideCaptionLanguageSettingStorageFactory(contextProvider);
  }

  public static CaptionsSettingStorage provideCaptionLanguageSettingStorage(Context context) {
    // Throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(PlaybackModule.provideCaptionLanguageSettingStorage(context));
  }
}
