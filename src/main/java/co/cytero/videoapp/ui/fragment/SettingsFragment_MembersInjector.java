/*
 * Dagger MembersInjector that fills SettingsFragment's two @Inject fields. injectMembers asks each
 * Provider for a value on every call and passes it to the matching static helper, which assigns
 * the field directly. Because of that direct assignment, the fields must stay non-private.
 */
package co.cytero.videoapp.ui.fragment;

import co.cytero.core.data.playback.PlaybackBackgroundSettingsProvider;
import co.cytero.videoapp.remote.config.IRemoteConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<IRemoteConfig> remoteConfigProvider;

  private final Provider<PlaybackBackgroundSettingsProvider> playbackBackgroundSettingsProvider;

  public SettingsFragment_MembersInjector(Provider<IRemoteConfig> remoteConfigProvider,
      Provider<PlaybackBackgroundSettingsProvider> playbackBackgroundSettingsProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
    this.playbackBackgroundSettingsProvider = playbackBackgroundSettingsProvider;
  }

  /**
   * A factory that does the same as the constructor; it only holds the two Providers and does not
   * call them until injectMembers runs.
   */
  public static MembersInjector<SettingsFragment> create(
      Provider<IRemoteConfig> remoteConfigProvider,
      Provider<PlaybackBackgroundSettingsProvider> playbackBackgroundSettingsProvider) {
    return new SettingsFragment_MembersInjector(remoteConfigProvider, playbackBackgroundSettingsProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // The order is remote config first, then the playback provider; each get() runs once per
    // injected instance.
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectPlaybackBackgroundSettingsProvider(instance, playbackBackgroundSettingsProvider.get());
  }

  public static void injectRemoteConfig(SettingsFragment instance, IRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectPlaybackBackgroundSettingsProvider(SettingsFragment instance,
      PlaybackBackgroundSettingsProvider playbackBackgroundSettingsProvider) {
    instance.playbackBackgroundSettingsProvider = playbackBackgroundSettingsProvider;
  }
}
