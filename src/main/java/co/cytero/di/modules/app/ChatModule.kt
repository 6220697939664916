/*
 * Wires the chat feature into the Dagger graph as app-wide singletons. A banned-user API service
 * feeds the provider that decides whether chat messages are enabled, and remote config decides
 * whether private chat is enabled. The chat config provider feeds the chat service factory, which
 * in turn feeds the chats controller along with the playback queue controller. Dagger resolves the
 * order from these parameters, so the providers can appear in any order in the file.
 */
package co.cytero.di.modules.app

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.auth.SessionTypeSource
import co.cytero.core.data.chat.ChatConfigProvider
import co.cytero.core.data.chat.ChatMessagesEnabledProvider
import co.cytero.core.data.chat.ChatServiceFactory
import co.cytero.core.data.chat.PrivateChatEnabledProvider
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.api.ChatBannedApi
import co.cytero.core.data.network.service.ChatBannedApiService
import co.cytero.core.data.platform.DeviceIdProvider
import co.cytero.core.data.platform.NetworkConnectionSource
import co.cytero.core.data.platform.UuidGenerator
import co.cytero.core.data.playback.ChatsController
import co.cytero.core.data.playback.PlaybackQueueController
import co.cytero.core.data.profile.UserNameSource
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.remote.config.IRemoteConfig
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.jvm.JvmStatic

/**
 * Including PlaybackModule makes its bindings part of any component that installs this module.
 */
@Module(
    includes = [
        PlaybackModule::class,
    ]
)
object ChatModule {

    @Provides
    @Singleton
    @JvmStatic
    fun provideChatBannedApiService(
        api: ChatBannedApi,
        pipelines: CommonPipelines,
        micrositeProvider: MicrositeProvider
    ): ChatBannedApiService = ChatBannedApiService.Impl(api, pipelines, micrositeProvider)

    @Provides
    @Singleton
    @JvmStatic
    fun provideChatMessagesEnabledProvider(
        chatBannedApiService: ChatBannedApiService,
        sessionTypeSource: SessionTypeSource,
        userNameSource: UserNameSource
    ): ChatMessagesEnabledProvider =
        ChatMessagesEnabledProvider.Impl(chatBannedApiService, sessionTypeSource, userNameSource)

    @Provides
    @Singleton
    @JvmStatic
    fun providePrivateChatEnabledProvider(
        remoteConfig: IRemoteConfig
    ): PrivateChatEnabledProvider =
        PrivateChatEnabledProvider.Impl(remoteConfig)

    /**
     * The method name says private chat, but it binds the general ChatsController type, so every
     * injection of ChatsController in the component gets this one instance.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun providePrivateChatController(
        chatServiceFactory: ChatServiceFactory,
        uuidGenerator: UuidGenerator,
        privateChatEnabledProvider: PrivateChatEnabledProvider,
        playbackQueueController: PlaybackQueueController,
        disposable: GlobalDisposable
    ): ChatsController = ChatsController.Impl(
        chatServiceFactory,
        uuidGenerator,
        privateChatEnabledProvider,
        playbackQueueController,
        disposable
    )

    @Provides
    @Singleton
    @JvmStatic
    fun provideChatApiFactory(
        networkConnectionSource: NetworkConnectionSource,
        schedulers: SchedulersSet,
        chatConfigProvider: ChatConfigProvider
    ): ChatServiceFactory = ChatServiceFactory.Impl(networkConnectionSource, schedulers, chatConfigProvider)

    /**
     * Remote settings are taken from the application instance rather than from a parameter, so
     * they are read once, when this singleton is first requested.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideChatConfigProvider(deviceIdProvider: DeviceIdProvider): ChatConfigProvider =
        ChatConfigProvider.Impl(CyteroApplication.getInstance().remoteSettings, deviceIdProvider)
}
