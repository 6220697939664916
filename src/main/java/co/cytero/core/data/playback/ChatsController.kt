/*
 * Keeps a public and a private chat service in step with the playback queue and publishes each one
 * as an optional on a BehaviorSubject. A Success queue state that carries a live event rebuilds
 * the public chat. It also rebuilds the private chat when private chat is enabled and the event
 * has a secret key. A createPrivateChat request is paired with the latest current video to open a
 * private chat under a fresh key. Any queue state other than Success or Error clears both chats.
 * Each chat kind has its own child disposable, which is handed to the factory and cleared when
 * that chat is removed.
 */
package co.cytero.core.data.playback

import co.cytero.core.data.chat.ChatService
import co.cytero.core.data.chat.ChatServiceFactory
import co.cytero.core.data.chat.PrivateChatEnabledProvider
import co.cytero.core.data.chat.SecretChatKey
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.platform.UuidGenerator
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Disposables
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.gojuno.koptional.rxjava2.filterSome
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Locale

interface ChatsController {

    val publicChat: Observable<Optional<Chat.Public>>
    val privateChat: Observable<Optional<Chat.Private>>
    val isPrivateChatEnabled: Boolean

    fun createPrivateChat()

    fun removePrivateChat()

    class Impl(
            private val chatServiceFactory: ChatServiceFactory,
            uuidGenerator: UuidGenerator,
            privateChatEnabledProvider: PrivateChatEnabledProvider,
            playbackQueueController: PlaybackQueueController,
            disposable: AddDisposable
    ) : ChatsController {

        // Nothing subscribes to this unless private chat is enabled, so with it disabled
        // createPrivateChat has no effect.
        private val createPrivateChatTrigger = PublishSubject.create<Unit>()
        // These are separate child disposables, so one chat's subscriptions can be cleared without
        // touching the other chat or the controller's own subscriptions.
        private val publicChatDisposable = disposable.newChildDisposable()
        private val privateChatDisposable = disposable.newChildDisposable()
        // replay(1) keeps the last non-empty video for withLatestFrom;
        // refCount shares one upstream subscription.
        private val currentVideo = playbackQueueController.currentVideo
                .filterSome()
                .replay(1).refCount()

        // This is read once at construction, so the subscriptions in init are set up from that
        // single value.
        override val isPrivateChatEnabled = privateChatEnabledProvider.isEnabled
        // A new subscriber gets the latest chat at once, and None until a chat has been created.
        override val publicChat = BehaviorSubject.createDefault<Optional<Chat.Public>>(None)
        override val privateChat = BehaviorSubject.createDefault<Optional<Chat.Private>>(None)

        init {
            val successQueueState = playbackQueueController.state.ofType(PlaybackQueueController.State.Success::class.java)
            // The video comes with the Success itself: Success arrives on the network's thread and
            // may come before currentVideo has passed the new video on, which would leave the
            // chats on the previous one (without its secret key).
            val newLiveVideo = successQueueState.map { it.data.playingVideoEntity }.ofType(PlayingVideoEntity.LiveEvent::class.java)

            // Each Success state rebuilds the public chat for its live event, a repeated Success
            // for the same event included, and, when the event carries a secret key, the private
            // chat too.
            disposable += newLiveVideo.subscribeNoErrors { liveEvent ->
                createOpenChat(liveEvent)

                // A live event without a key leaves any existing private chat in place.
                if (isPrivateChatEnabled && liveEvent.secretChatKey != null) {
                    createPrivateChatInternal(liveEvent, liveEvent.secretChatKey)
                }
            }

            if (isPrivateChatEnabled)
                disposable += createPrivateChatTrigger
                        .withLatestFrom(currentVideo, BiFunction { _: Unit, video: PlayingVideoEntity ->
                            video
                        })
                        .subscribeNoErrors { video ->
                            if (video is PlayingVideoEntity.LiveEvent) {
                                // For example, 123e4567-e89b-12d3-a456-426614174000 becomes the
                                // 32-character key 123e4567e89b12d3a456426614174000, and Locale.US
                                // keeps the lowercasing independent of the device locale.
                                val secretKey = SecretChatKey(uuidGenerator.createUuid().replace("-", "").lowercase(Locale.US))
                                // Non-live videos are ignored, so no private chat is opened for
                                // them.
                                createPrivateChatInternal(video, secretKey)
                            }
                        }

            // Any queue state other than success or error drops both chats
            disposable += playbackQueueController.state.filter { it !is PlaybackQueueController.State.Success
                    && it !is PlaybackQueueController.State.Error }
                    .subscribeNoErrors {
                        // Error states are filtered out above, so the chats survive an Error
                        // state.
                        removePublicChat()
                        removePrivateChat()
                    }
        }

        private fun createOpenChat(playingVideoEntity: PlayingVideoEntity) {
            // The factory may return null, and that is published as None.
            val publicChatService = chatServiceFactory.createPublic(playingVideoEntity.video.id, publicChatDisposable)
            publicChat.onNext(publicChatService?.let { Chat.Public(publicChatService) }.toOptional())
        }

        private fun createPrivateChatInternal(
                video: PlayingVideoEntity.LiveEvent,
                secretKey: SecretChatKey
        ) {
            // The previous private chat's subscriptions are cleared before the new service
            // registers its own on the same disposable.
            privateChatDisposable.clear()
            val privateChatService = chatServiceFactory.createPrivate(video.video.id, secretKey, privateChatDisposable)
            privateChat.onNext(privateChatService?.let { Chat.Private(privateChatService, secretKey, video) }.toOptional())
        }

        private fun removePublicChat() {
            publicChatDisposable.clear()
            publicChat.onNext(None)
        }

        // Only a signal is sent here; which video is used is decided in init through
        // withLatestFrom.
        override fun createPrivateChat() {
            createPrivateChatTrigger.onNext(Unit)
        }

        // Callers use this, and so does the queue-state subscription in init.
        override fun removePrivateChat() {
            privateChatDisposable.clear()
            privateChat.onNext(None)
        }
    }

    /**
     * The service is the shared member; Private also carries the key and the live event it was
     * opened for.
     */
    sealed class Chat {

        abstract val service: ChatService

        data class Public(override val service: ChatService) : Chat()

        data class Private(
                override val service: ChatService,
                val secretKey: SecretChatKey,
                val playingVideoEntity: PlayingVideoEntity.LiveEvent
        ) : Chat()
    }

}
