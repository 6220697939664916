/*
 * Builds a SystemCaptionsSettingProvider from an Android Context through
 * PlaybackModule.provideSystemCaptionSettingProvider. The Context is fetched from its provider on
 * every get() call, and the module's result must be non-null.
 */
package co.cytero.di.modules.app;

import android.content.Context;

import co.cytero.core.data.playback.closedcaptions.SystemCaptionsSettingProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaybackModule_ProvideSystemCaptionSettingProviderFactory
    implements Factory<SystemCaptionsSettingProvider> {
  /**
   * Which Context this provider yields, such as application or activity, is decided where the
   * provider is bound, not here.
   */
  private final Provider<Context> contextProvider;

  public PlaybackModule_ProvideSystemCaptionSettingProviderFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SystemCaptionsSettingProvider get() {
    return provideSystemCaptionSettingProvider(contextProvider.get());
  }

  public static PlaybackModule_ProvideSystemCaptionSettingProviderFactory create(
      Provider<Context> contextProvider) {
    return new PlaybackModule_ProvideSystemCaptionSettingProviderFactory(contextProvider);
  }

  /**
   * A null from the module method is rejected with NullPointerException instead of being handed to
   * dependents.
   */
  public static SystemCaptionsSettingProvider provideSystemCaptionSettingProvider(Context context) {
    return Preconditions.checkNotNullFromProvides(
        PlaybackModule.provideSystemCaptionSettingProvider(context));
  }
}
