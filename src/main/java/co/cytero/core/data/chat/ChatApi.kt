/*
 * Wraps a PubNub client as a chat channel API. Live messages and connection status come from
 * PubNub listeners turned into Observables. History and publishing run the client's blocking
 * sync() calls inside Observable.create on the I/O scheduler and wrap the outcome in
 * NetworkResult. Incoming payloads pass through ChatMessage.map, and any payload it returns null
 * for is dropped. Each subscriber to isConnected or newMessage registers its own listener, which
 * is removed when that subscription is disposed.
 */
package co.cytero.core.data.chat

import co.cytero.core.data.network.NetworkResult
import co.cytero.videoapp.chat.ChatMessage
import co.cytero.videoapp.chat.PubNubSubscribeCallbackAdapter
import co.cytero.videoapp.ui.chat.Message

import com.pubnub.api.PubNub
import com.pubnub.api.PubNubException
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult

import io.reactivex.Observable
import io.reactivex.Scheduler

interface ChatApi {

    data class ChatId(val value: String)

    val newMessage: Observable<Message>

    val isConnected: Observable<Boolean>

    fun subscribeToChat(chatId: ChatId)
    fun unsubscribeFromChat(chatId: ChatId)

    fun historyMessages(count: Int, chatId: ChatId): Observable<NetworkResult<List<Message>>>
    fun sendMessage(message: ChatMessageRequest, chatId: ChatId): Observable<NetworkResult<Unit>>

    fun disconnect()
    fun stop()

    companion object {
        /**
         * PubNub timetokens count tenths of a microsecond, so dividing by 10000 gives
         * milliseconds; for example, 15000000000000000 becomes 1500000000000 in Message.time.
         */
        const val TIMESTAMP_DIVIDER = 10000
    }

    class Impl(
        val pubNub: PubNub,
        private val ioScheduler: Scheduler
    ) : ChatApi {

        /**
         * Every status callback emits true unless PubNub flags it as an error, so a non-error
         * status of any category reads as connected.
         */
        override val isConnected: Observable<Boolean> = Observable.create { emitter ->
            val listener = object : PubNubSubscribeCallbackAdapter() {
                override fun status(pubnub: PubNub, pnStatus: PNStatus) {
                    if (pnStatus.isError) {
                        emitter.onNext(false)
                    } else {
                        emitter.onNext(true)
                    }
                }
            }
            pubNub.addListener(listener)

            // Removing the listener on dispose stops PubNub from calling into an emitter whose
            // subscriber is gone.
            emitter.setCancellable { pubNub.removeListener(listener) }
        }

        override val newMessage: Observable<Message> = Observable.create { emitter ->
            val listener = object : PubNubSubscribeCallbackAdapter() {
                override fun message(pubnub: PubNub, result: PNMessageResult) {
                    val liveChatMessage = ChatMessage.map(result.message)
                    // Payloads that ChatMessage.map cannot turn into a chat message are skipped
                    // rather than emitted.
                    if (liveChatMessage != null) {
                        emitter.onNext(
                            Message(
                                item = liveChatMessage,
                                time = result.timetoken / TIMESTAMP_DIVIDER
                            )
                        )
                    }
                }
            }

            pubNub.addListener(listener)

            emitter.setCancellable { pubNub.removeListener(listener) }
        }

        override fun subscribeToChat(chatId: ChatId) {
            // Only this channel is named, and PubNub adds it to the channels the client is already
            // subscribed to.
            pubNub.subscribe()
                .channels(listOf(chatId.value))
                .execute()
        }

        override fun unsubscribeFromChat(chatId: ChatId) {
            pubNub.unsubscribe()
                .channels(listOf(chatId.value))
                .execute()
        }

        override fun disconnect() {
            pubNub.disconnect()
        }

        override fun stop() {
            // destroy tears down the client's pending requests and background work, which
            // disconnect alone does not.
            pubNub.destroy()
        }

        override fun historyMessages(
            count: Int,
            chatId: ChatId
        ): Observable<NetworkResult<List<Message>>> = Observable.create<NetworkResult<List<Message>>> { emitter ->
            pubNub.history()
                .channel(chatId.value)
                .count(count)
                .start(null)
                .includeTimetoken(true)
                .run {
                    // sync() blocks, and subscribeOn(ioScheduler) runs it off the subscriber's
                    // thread. Only a PubNubException becomes an Error value; any other throwable
                    // reaches the emitter as an error through Observable.create.
                    val result: NetworkResult<List<Message>> = try {
                        val tempResult = sync()

                        // A null response or message list yields Success with an empty list. Null
                        // or unmappable entries are dropped, so fewer than count messages may come
                        // back.
                        NetworkResult.Success(
                            tempResult?.messages?.mapNotNull { message ->
                                message?.let {
                                    ChatMessage.map(it.entry)?.let { chatMessage ->
                                        Message(
                                            item = chatMessage,
                                            time = message.timetoken / TIMESTAMP_DIVIDER
                                        )
                                    }
                                }
                            } ?: emptyList()
                        )
                    } catch (e: PubNubException) {
                        NetworkResult.Error(e)
                    }

                    emitter.onNext(result)
                }
        }.subscribeOn(ioScheduler)

        /**
         * Publishes by POST and asks PubNub to keep the message in channel history, which
         * historyMessages reads back.
         */
        override fun sendMessage(
            message: ChatMessageRequest,
            chatId: ChatId
        ): Observable<NetworkResult<Unit>> = Observable.create<NetworkResult<Unit>> { emitter ->
            pubNub.publish()
                .usePOST(true)
                .channel(chatId.value)
                .shouldStore(true)
                .message(message)
                .run {
                    val result = try {
                        val tempResult = sync()

                        // Success requires a timetoken in the response; a null response or a
                        // missing timetoken becomes an Error with the message Unknown.
                        if (tempResult?.timetoken != null) {
                            NetworkResult.Success(Unit)
                        } else {
                            NetworkResult.Error(Throwable("Unknown"))
                        }
                    } catch (e: PubNubException) {
                        NetworkResult.Error(e)
                    }

                    emitter.onNext(result)
                }
        }.subscribeOn(ioScheduler)
    }
}
