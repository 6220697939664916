/*
 * Supplies a ChatsController to the dependency graph by pulling five dependencies from their
 * providers and handing them to ChatModule.providePrivateChatController. Both get() and the static
 * providePrivateChatController end in that same module call, so the null check runs on either
 * path. Nothing is cached here: each get() resolves all five providers again and asks the module
 * for a fresh result.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.chat.ChatServiceFactory;
import co.cytero.core.data.chat.PrivateChatEnabledProvider;
import co.cytero.core.data.platform.UuidGenerator;
import co.cytero.core.data.playback.ChatsController;
import co.cytero.core.data.playback.PlaybackQueueController;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChatModule_ProvidePrivateChatControllerFactory implements Factory<ChatsController> {
  /**
   * Dependencies are kept as Provider objects, not resolved values, so each one is looked up only
   * when get() runs.
   */
  private final Provider<ChatServiceFactory> chatServiceFactoryProvider;

  private final Provider<UuidGenerator> uuidGeneratorProvider;

  private final Provider<PrivateChatEnabledProvider> privateChatEnabledProvider;

  private final Provider<PlaybackQueueController> playbackQueueControllerProvider;

  private final Provider<GlobalDisposable> disposableProvider;

  public ChatModule_ProvidePrivateChatControllerFactory(
      Provider<ChatServiceFactory> chatServiceFactoryProvider,
      Provider<UuidGenerator> uuidGeneratorProvider,
      Provider<PrivateChatEnabledProvider> privateChatEnabledProvider,
      Provider<PlaybackQueueController> playbackQueueControllerProvider,
      Provider<GlobalDisposable> disposableProvider) {
    this.chatServiceFactoryProvider = chatServiceFactoryProvider;
    this.uuidGeneratorProvider = uuidGeneratorProvider;
    this.privateChatEnabledProvider = privateChatEnabledProvider;
    this.playbackQueueControllerProvider = playbackQueueControllerProvider;
    this.disposableProvider = disposableProvider;
  }

  @Override
  public ChatsController get() {
    // Java evaluates arguments left to right, so the providers are resolved in this order: chat
    // service factory, UUID generator, enabled flag, playback queue controller, then the
    // disposable.
    return providePrivateChatController(chatServiceFactoryProvider.get(), uuidGeneratorProvider.get(), privateChatEnabledProvider.get(), playbackQueueControllerProvider.get(), disposableProvider.get());
  }

  public static ChatModule_ProvidePrivateChatControllerFactory create(
      Provider<ChatServiceFactory> chatServiceFactoryProvider,
      Provider<UuidGenerator> uuidGeneratorProvider,
      Provider<PrivateChatEnabledProvider> privateChatEnabledProvider,
      Provider<PlaybackQueueController> playbackQueueControllerProvider,
      Provider<GlobalDisposable> disposableProvider) {
    // Returns a new wrapper on each call. The providers are only stored here; none of them is
    // resolved until get().
    return new ChatModule_ProvidePrivateChatControllerFactory(chatServiceFactoryProvider, uuidGeneratorProvider, privateChatEnabledProvider, playbackQueueControllerProvider, disposableProvider);
  }

  public static ChatsController providePrivateChatController(ChatServiceFactory chatServiceFactory,
      UuidGenerator uuidGenerator, PrivateChatEnabledProvider privateChatEnabledProvider,
      PlaybackQueueController playbackQueueController, GlobalDisposable disposable) {
    // checkNotNullFromProvides throws a NullPointerException if ChatModule returns null, so a
    // missing controller fails here rather than later where it is used.
    return Preconditions.checkNotNullFromProvides(ChatModule.providePrivateChatController(chatServiceFactory, uuidGenerator, privateChatEnabledProvider, playbackQueueController, disposable));
  }
}
