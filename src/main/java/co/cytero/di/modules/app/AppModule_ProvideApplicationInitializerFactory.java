/*
 * Dagger factory that produces the ApplicationInitializer from remote config, the auth service,
 * the data repository and a ConsumerProvider, delegating to
 * AppModule.provideApplicationInitializer. The four inputs are held as providers and only resolved
 * inside get(), so building this factory does no work in those bindings. Each get() resolves all
 * four again and reruns the module method; whether a single initializer is shared depends on how
 * the component scopes this binding. The static provide method rejects a null module result.
 */
package co.cytero.di.modules.app;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.data.ApplicationInitializer;
import co.cytero.core.data.ConsumerProvider;
import co.cytero.core.data.auth.AuthService;
import co.cytero.videoapp.remote.config.IRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideApplicationInitializerFactory implements Factory<ApplicationInitializer> {
  private final Provider<IRemoteConfig> remoteConfigProvider;

  private final Provider<AuthService> authServiceProvider;

  private final Provider<IDataRepository> dataRepositoryProvider;

  private final Provider<ConsumerProvider> consumerProvider;

  public AppModule_ProvideApplicationInitializerFactory(
      Provider<IRemoteConfig> remoteConfigProvider, Provider<AuthService> authServiceProvider,
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<ConsumerProvider> consumerProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
    this.authServiceProvider = authServiceProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.consumerProvider = consumerProvider;
  }

  @Override
  public ApplicationInitializer get() {
    // Resolution order is remote config, auth service, data repository, consumer provider; a
    // provider that throws stops the later ones from being resolved.
    return provideApplicationInitializer(remoteConfigProvider.get(), authServiceProvider.get(), dataRepositoryProvider.get(), consumerProvider.get());
  }

  public static AppModule_ProvideApplicationInitializerFactory create(
      Provider<IRemoteConfig> remoteConfigProvider, Provider<AuthService> authServiceProvider,
      Provider<IDataRepository> dataRepositoryProvider,
      Provider<ConsumerProvider> consumerProvider) {
    return new AppModule_ProvideApplicationInitializerFactory(remoteConfigProvider, authServiceProvider, dataRepositoryProvider, consumerProvider);
  }

  public static ApplicationInitializer provideApplicationInitializer(
      IRemoteConfig remoteConfig, AuthService authService, IDataRepository dataRepository,
      ConsumerProvider consumerProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideApplicationInitializer(remoteConfig, authService, dataRepository, consumerProvider));
  }
}
