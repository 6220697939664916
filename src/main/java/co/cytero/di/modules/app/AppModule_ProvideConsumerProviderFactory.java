/*
 * Supplies a ConsumerProvider by taking an IDataRepository from its provider and passing it to
 * AppModule.provideConsumerProvider. get() repeats this on every call, because the factory keeps
 * no built instance.
 */
package co.cytero.di.modules.app;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.data.ConsumerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideConsumerProviderFactory implements Factory<ConsumerProvider> {
  private final Provider<IDataRepository> dataRepositoryProvider;

  public AppModule_ProvideConsumerProviderFactory(Provider<IDataRepository> dataRepositoryProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  @Override
  public ConsumerProvider get() {
    return provideConsumerProvider(dataRepositoryProvider.get());
  }

  public static AppModule_ProvideConsumerProviderFactory create(Provider<IDataRepository> dataRepositoryProvider) {
    return new AppModule_ProvideConsumerProviderFactory(dataRepositoryProvider);
  }

  public static ConsumerProvider provideConsumerProvider(IDataRepository dataRepository) {
    // Throws NullPointerException when the module method returns null, so neither get() nor this
    // static path ever hands back null.
    return Preconditions.checkNotNullFromProvides(AppModule.provideConsumerProvider(dataRepository));
  }
}
