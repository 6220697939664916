/*
 * Supplies a ChatServiceFactory by resolving a NetworkConnectionSource, a SchedulersSet and a
 * ChatConfigProvider from their providers and handing them to the static
 * ChatModule.provideChatApiFactory, rejecting a null result. Every get call resolves all three
 * dependencies again and calls the module method once more, as no instance is kept. The static
 * create method wraps providers in a new factory, while provideChatApiFactory takes ready
 * instances directly.
 */
package co.cytero.di.modules.app;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.data.chat.ChatConfigProvider;
import co.cytero.core.data.chat.ChatServiceFactory;
import co.cytero.core.data.platform.NetworkConnectionSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChatModule_ProvideChatApiFactoryFactory
    implements Factory<ChatServiceFactory> {
  private final Provider<NetworkConnectionSource> networkConnectionSourceProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  private final Provider<ChatConfigProvider> chatConfigProvider;

  public ChatModule_ProvideChatApiFactoryFactory(
      Provider<NetworkConnectionSource> networkConnectionSourceProvider,
      Provider<SchedulersSet> schedulersProvider,
      Provider<ChatConfigProvider> chatConfigProvider) {
    this.networkConnectionSourceProvider = networkConnectionSourceProvider;
    this.schedulersProvider = schedulersProvider;
    this.chatConfigProvider = chatConfigProvider;
  }

  @Override
  public ChatServiceFactory get() {
    // Dependencies are requested in the module method's order: network source, schedulers, then
    // chat config.
    return provideChatApiFactory(networkConnectionSourceProvider.get(), schedulersProvider.get(), chatConfigProvider.get());
  }

  public static ChatModule_ProvideChatApiFactoryFactory create(
      Provider<NetworkConnectionSource> networkConnectionSourceProvider,
      Provider<SchedulersSet> schedulersProvider,
      Provider<ChatConfigProvider> chatConfigProvider) {
    return new ChatModule_ProvideChatApiFactoryFactory(networkConnectionSourceProvider, schedulersProvider, chatConfigProvider);
  }

  public static ChatServiceFactory provideChatApiFactory(
      NetworkConnectionSource networkConnectionSource, SchedulersSet schedulers,
      ChatConfigProvider chatConfigProvider) {
    // A null return from ChatModule.provideChatApiFactory makes this throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(ChatModule.provideChatApiFactory(networkConnectionSource, schedulers, chatConfigProvider));
  }
}
