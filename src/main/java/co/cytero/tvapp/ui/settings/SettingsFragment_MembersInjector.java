/*
 * Sets three fields on a SettingsFragment: the remote config, the TV auth interactor and the
 * scheduler set. Each value comes from a provider captured when the injector is built.
 * injectMembers calls get() on each provider once per call, in field order. It passes each value
 * to a static setter that writes the field directly, so those fields must be reachable from this
 * package. The static setters can also be called alone to set a single field on an existing
 * fragment.
 */
package co.cytero.tvapp.ui.settings;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.tvapp.domain.auth.AuthInteractorTv;
import co.cytero.videoapp.remote.config.IRemoteConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds providers rather than values, so one injector can fill any number of fragments.
 */
public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<IRemoteConfig> remoteConfigProvider;

  private final Provider<AuthInteractorTv> authInteractorProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  public SettingsFragment_MembersInjector(Provider<IRemoteConfig> remoteConfigProvider,
      Provider<AuthInteractorTv> authInteractorProvider,
      Provider<SchedulersSet> schedulersProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
    this.authInteractorProvider = authInteractorProvider;
    this.schedulersProvider = schedulersProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<IRemoteConfig> remoteConfigProvider,
      Provider<AuthInteractorTv> authInteractorProvider,
      Provider<SchedulersSet> schedulersProvider) {
    return new SettingsFragment_MembersInjector(remoteConfigProvider, authInteractorProvider, schedulersProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // get() runs on every call, so whether two fragments share an object depends on how that
    // provider is bound.
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectAuthInteractor(instance, authInteractorProvider.get());
    injectSchedulers(instance, schedulersProvider.get());
  }

  public static void injectRemoteConfig(SettingsFragment instance, IRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectAuthInteractor(SettingsFragment instance,
      AuthInteractorTv authInteractor) {
    instance.authInteractor = authInteractor;
  }

  public static void injectSchedulers(SettingsFragment instance, SchedulersSet schedulers) {
    instance.schedulers = schedulers;
  }
}
