/*
 * Provides a ChatConfigProvider built by the static ChatModule.provideChatConfigProvider from a
 * DeviceIdProvider pulled from its provider on each get call, with a null result rejected by
 * checkNotNullFromProvides. No instance is held, so every get calls the module method again.
 */
package co.cytero.di.modules.app;

import co.cytero.core.data.chat.ChatConfigProvider;
import co.cytero.core.data.platform.DeviceIdProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChatModule_ProvideChatConfigProviderFactory implements Factory<ChatConfigProvider> {
  private final Provider<DeviceIdProvider> deviceIdProvider;

  public ChatModule_ProvideChatConfigProviderFactory(Provider<DeviceIdProvider> deviceIdProvider) {
    this.deviceIdProvider = deviceIdProvider;
  }

  @Override
  public ChatConfigProvider get() {
    return provideChatConfigProvider(deviceIdProvider.get());
  }

  public static ChatModule_ProvideChatConfigProviderFactory create(
      Provider<DeviceIdProvider> deviceIdProvider) {
    return new ChatModule_ProvideChatConfigProviderFactory(deviceIdProvider);
  }

  public static ChatConfigProvider provideChatConfigProvider(DeviceIdProvider deviceIdProvider) {
    // Throws NullPointerException when the module method yields null.
    return Preconditions.checkNotNullFromProvides(ChatModule.provideChatConfigProvider(deviceIdProvider));
  }
}
