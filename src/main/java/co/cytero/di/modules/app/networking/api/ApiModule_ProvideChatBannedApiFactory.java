/*
 * Supplies ChatBannedApi from the Retrofit binding. get() resolves Retrofit from its provider and
 * passes it through the static method to ApiModule.provideChatBannedApi, which throws if the
 * module returns null.
 */
package co.cytero.di.modules.app.networking.api;

import co.cytero.core.data.network.api.ChatBannedApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideChatBannedApiFactory implements Factory<ChatBannedApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideChatBannedApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ChatBannedApi get() {
    // Nothing is cached here, so each get() resolves Retrofit again and calls the module method
    // again.
    return provideChatBannedApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideChatBannedApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideChatBannedApiFactory(retrofitProvider);
  }

  public static ChatBannedApi provideChatBannedApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ApiModule.provideChatBannedApi(retrofit));
  }
}
