/*
 * Supplies the ISubscriptionRepository, built by AppModule.provideSubscriptionRepository from the
 * CyteroApi client. get() resolves the API provider on every call and passes the value through.
 */
package co.cytero.di.modules.app;

import co.cytero.common.data.subscription.ISubscriptionRepository;
import co.cytero.videoapp.api.CyteroApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSubscriptionRepositoryFactory implements Factory<ISubscriptionRepository> {
  /**
   * Resolved only inside get(), so constructing this factory does not request the API client.
   */
  private final Provider<CyteroApi> cyteroApiProvider;

  public AppModule_ProvideSubscriptionRepositoryFactory(Provider<CyteroApi> cyteroApiProvider) {
    this.cyteroApiProvider = cyteroApiProvider;
  }

  @Override
  public ISubscriptionRepository get() {
    return provideSubscriptionRepository(cyteroApiProvider.get());
  }

  public static AppModule_ProvideSubscriptionRepositoryFactory create(
      Provider<CyteroApi> cyteroApiProvider) {
    return new AppModule_ProvideSubscriptionRepositoryFactory(cyteroApiProvider);
  }

  public static ISubscriptionRepository provideSubscriptionRepository(CyteroApi cyteroApi) {
    // A null repository from the module method is rejected with NullPointerException rather than
    // passed to callers.
    return Preconditions.checkNotNullFromProvides(AppModule.provideSubscriptionRepository(cyteroApi));
  }
}
