/*
 * Supplies a ChatBannedApiService from a ChatBannedApi, CommonPipelines and a MicrositeProvider,
 * each taken from its provider when get runs and passed to the static
 * ChatModule.provideChatBannedApiService. The result is checked for null before return, and
 * nothing is cached, so each get calls the module method again.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.MicrositeProvider;
import co.cytero.core.data.network.CommonPipelines;
import co.cytero.core.data.network.api.ChatBannedApi;
import co.cytero.core.data.network.service.ChatBannedApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChatModule_ProvideChatBannedApiServiceFactory
    implements Factory<ChatBannedApiService> {
  private final Provider<ChatBannedApi> apiProvider;

  private final Provider<CommonPipelines> pipelinesProvider;

  private final Provider<MicrositeProvider> micrositeProvider;

  /**
   * The API provider is taken before the pipelines provider, and get keeps that order when calling
   * provideChatBannedApiService, whose first two parameters are a ChatBannedApi and
   * CommonPipelines.
   */
  public ChatModule_ProvideChatBannedApiServiceFactory(Provider<ChatBannedApi> apiProvider,
      Provider<CommonPipelines> pipelinesProvider, Provider<MicrositeProvider> micrositeProvider) {
    this.apiProvider = apiProvider;
    this.pipelinesProvider = pipelinesProvider;
    this.micrositeProvider = micrositeProvider;
  }

  @Override
  public ChatBannedApiService get() {
    return provideChatBannedApiService(apiProvider.get(), pipelinesProvider.get(), micrositeProvider.get());
  }

  public static ChatModule_ProvideChatBannedApiServiceFactory create(
      Provider<ChatBannedApi> apiProvider, Provider<CommonPipelines> pipelinesProvider,
      Provider<MicrositeProvider> micrositeProvider) {
    return new ChatModule_ProvideChatBannedApiServiceFactory(apiProvider, pipelinesProvider, micrositeProvider);
  }

  public static ChatBannedApiService provideChatBannedApiService(ChatBannedApi api,
      CommonPipelines commonPipelines, MicrositeProvider micrositeProvider) {
    // NullPointerException is thrown if the module method returns null.
    return Preconditions.checkNotNullFromProvides(ChatModule.provideChatBannedApiService(api, commonPipelines, micrositeProvider));
  }
}
