/*
 * Supplies an AuthApiService by taking CommonPipelines and an AuthApi from their providers and
 * passing them to the static AuthModule.provideAuthApiService, with the result checked for null.
 * Each get repeats both lookups and the module call, since no instance is held.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.network.CommonPipelines;
import co.cytero.core.data.network.api.AuthApi;
import co.cytero.core.data.network.service.AuthApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideAuthApiServiceFactory implements Factory<AuthApiService> {
  private final Provider<CommonPipelines> commonPipelinesProvider;

  private final Provider<AuthApi> authApiProvider;

  public AuthModule_ProvideAuthApiServiceFactory(Provider<CommonPipelines> commonPipelinesProvider,
      Provider<AuthApi> authApiProvider) {
    this.commonPipelinesProvider = commonPipelinesProvider;
    this.authApiProvider = authApiProvider;
  }

  @Override
  public AuthApiService get() {
    // Pipelines are fetched before the AuthApi, in the module method's parameter order.
    return provideAuthApiService(commonPipelinesProvider.get(), authApiProvider.get());
  }

  public static AuthModule_ProvideAuthApiServiceFactory create(
      Provider<CommonPipelines> commonPipelinesProvider, Provider<AuthApi> authApiProvider) {
    return new AuthModule_ProvideAuthApiServiceFactory(commonPipelinesProvider, authApiProvider);
  }

  public static AuthApiService provideAuthApiService(CommonPipelines commonPipelines,
      AuthApi authApi) {
    // If the module method returns null, checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(AuthModule.provideAuthApiService(commonPipelines, authApi));
  }
}
