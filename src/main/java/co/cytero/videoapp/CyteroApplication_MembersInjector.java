/*
 * Dagger members injector that fills CyteroApplication's remoteConfig field from a provider.
 * injectMembers asks the provider for a value on each call. The static injectRemoteConfig lets a
 * component assign an instance it already holds.
 */
package co.cytero.videoapp;

import co.cytero.videoapp.remote.config.IRemoteConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CyteroApplication_MembersInjector implements MembersInjector<CyteroApplication> {
  private final Provider<IRemoteConfig> remoteConfigProvider;

  public CyteroApplication_MembersInjector(Provider<IRemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<CyteroApplication> create(
      Provider<IRemoteConfig> remoteConfigProvider) {
    return new CyteroApplication_MembersInjector(remoteConfigProvider);
  }

  @Override
  public void injectMembers(CyteroApplication instance) {
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  public static void injectRemoteConfig(CyteroApplication instance, IRemoteConfig remoteConfig) {
    // Writes the field directly, so remoteConfig must stay visible to this class rather than
    // private.
    instance.remoteConfig = remoteConfig;
  }
}
