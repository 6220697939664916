/*
 * Fills WelcomeActivity's injected dependencies through Dagger's MembersInjector interface:
 * injectMembers takes one instance from each provider and sets the orientation repository through
 * the base activity's injector, then assigns remoteConfig.
 */
package co.cytero.videoapp;

import co.cytero.core.BaseActivity_MembersInjector;
import co.cytero.videoapp.remote.config.IRemoteConfig;
import co.cytero.videoapp.repositories.IOrientationRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WelcomeActivity_MembersInjector implements MembersInjector<WelcomeActivity> {
  private final Provider<IOrientationRepository> orientationRepositoryProvider;

  private final Provider<IRemoteConfig> remoteConfigProvider;

  public WelcomeActivity_MembersInjector(
      Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<IRemoteConfig> remoteConfigProvider) {
    this.orientationRepositoryProvider = orientationRepositoryProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<WelcomeActivity> create(
      Provider<IOrientationRepository> orientationRepositoryProvider,
      Provider<IRemoteConfig> remoteConfigProvider) {
    return new WelcomeActivity_MembersInjector(orientationRepositoryProvider, remoteConfigProvider);
  }

  @Override
  public void injectMembers(WelcomeActivity instance) {
    // The base class member is set first, then this class's own field.
    BaseActivity_MembersInjector.injectOrientationRepository(instance, orientationRepositoryProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  /**
   * Static so a component can set the field directly; it writes the package-visible remoteConfig
   * field.
   */
  public static void injectRemoteConfig(WelcomeActivity instance, IRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
