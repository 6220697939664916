/*
 * Supplies a ChatMessagesEnabledProvider by combining a ChatBannedApiService, a SessionTypeSource
 * and a UserNameSource, each resolved from its provider when get runs. All three go in that order
 * to the static ChatModule.provideChatMessagesEnabledProvider, and a null result is rejected. The
 * factory stores only the providers, so each get resolves the dependencies and calls the module
 * method again; whether they share instances depends on the providers given to create or the
 * constructor.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.auth.SessionTypeSource;
import co.cytero.core.data.chat.ChatMessagesEnabledProvider;
import co.cytero.core.data.network.service.ChatBannedApiService;
import co.cytero.core.data.profile.UserNameSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChatModule_ProvideChatMessagesEnabledProviderFactory
    implements Factory<ChatMessagesEnabledProvider> {
  private final Provider<ChatBannedApiService> chatBannedApiServiceProvider;

  private final Provider<SessionTypeSource> sessionTypeSourceProvider;

  private final Provider<UserNameSource> userNameSourceProvider;

  public ChatModule_ProvideChatMessagesEnabledProviderFactory(
      Provider<ChatBannedApiService> chatBannedApiServiceProvider,
      Provider<SessionTypeSource> sessionTypeSourceProvider,
      Provider<UserNameSource> userNameSourceProvider) {
    this.chatBannedApiServiceProvider = chatBannedApiServiceProvider;
    this.sessionTypeSourceProvider = sessionTypeSourceProvider;
    this.userNameSourceProvider = userNameSourceProvider;
  }

  @Override
  public ChatMessagesEnabledProvider get() {
    // The banned-API service is requested first, then the session type source, then the user name
    // source.
    return provideChatMessagesEnabledProvider(chatBannedApiServiceProvider.get(), sessionTypeSourceProvider.get(), userNameSourceProvider.get());
  }

  public static ChatModule_ProvideChatMessagesEnabledProviderFactory create(
      Provider<ChatBannedApiService> chatBannedApiServiceProvider,
      Provider<SessionTypeSource> sessionTypeSourceProvider,
      Provider<UserNameSource> userNameSourceProvider) {
    return new ChatModule_ProvideChatMessagesEnabledProviderFactory(chatBannedApiServiceProvider, sessionTypeSourceProvider, userNameSourceProvider);
  }

  public static ChatMessagesEnabledProvider provideChatMessagesEnabledProvider(
      ChatBannedApiService chatBannedApiService, SessionTypeSource sessionTypeSource,
      UserNameSource userNameSource) {
    // A null from the module method makes checkNotNullFromProvides throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(ChatModule.provideChatMessagesEnabledProvider(chatBannedApiService, sessionTypeSource, userNameSource));
  }
}
