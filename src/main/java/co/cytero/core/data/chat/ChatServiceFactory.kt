/*
 * Builds a ChatService for a video's public or private chat, each with its own PubNub client made
 * from ChatConfigProvider's configuration. The two entry points differ only in the chat id and
 * share one path, which returns null when no chat configuration is available, so callers must
 * handle a missing service. Each call creates a new PubNub client and ChatApi, whose lifetime is
 * then bound to the AddDisposable passed in.
 */
package co.cytero.core.data.chat

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.VideoId
import co.cytero.core.data.platform.NetworkConnectionSource
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.videoapp.util.AppSettings
import com.pubnub.api.PubNub

interface ChatServiceFactory {

    fun createPublic(
            videoId: VideoId,
            disposable: AddDisposable
    ): ChatService?

    fun createPrivate(
            videoId: VideoId,
            secretChatKey: SecretChatKey,
            disposable: AddDisposable
    ): ChatService?

    class Impl(
            private val networkConnectionSource: NetworkConnectionSource,
            private val schedulers: SchedulersSet,
            private val chatConfigProvider: ChatConfigProvider
    ) : ChatServiceFactory {

        private fun createPubNub(): PubNub? {
            val chatConfig = chatConfigProvider.getChatConfig()
            // chatConfig?.config is null exactly when getChatConfig returned null, because the
            // wrapper's config is not nullable.
            return if (chatConfig?.config != null)
                PubNub(chatConfig.config)
            else null
        }

        // Ids take the form powr.<microsite>.<video id>: microsite m and video 42 give powr.m.42,
        // and a private chat with key abc gives powr.m.42abc, with no separator before the key.
        private fun createChatId(videoId: VideoId) =
                ChatApi.ChatId("powr.${AppSettings.getMicrosite()}.${videoId.id}")

        // Private chats append the secret key to the public chat id
        private fun createPrivateChatId(videoId: VideoId, secretChatKey: SecretChatKey) =
                ChatApi.ChatId("powr.${AppSettings.getMicrosite()}.${videoId.id}${secretChatKey.value}")

        private fun createApi(pubNub: PubNub) =
                ChatApi.Impl(pubNub, schedulers.io)

        private fun createChatService(
                chatId: ChatApi.ChatId,
                disposable: AddDisposable
        ): ChatService? {
            // When no PubNub client can be made, this returns null before any ChatApi is created.
            return createPubNub()?.let { pubNub ->
                ChatService.Impl(createApi(pubNub), chatId, disposable, networkConnectionSource)
            }
        }

        override fun createPublic(
                videoId: VideoId,
                disposable: AddDisposable
        ) = createChatService(createChatId(videoId), disposable)

        override fun createPrivate(
                videoId: VideoId,
                secretChatKey: SecretChatKey,
                disposable: AddDisposable
        ) = createChatService(createPrivateChatId(videoId, secretChatKey), disposable)


    }
}
