/*
 * Keeps one PubNub subscription at a time and exposes it as two Rx streams. connectIfNeed switches
 * the channel, adds the listener, subscribes and fetches up to 100 stored messages into a
 * BehaviorSubject; after that the listener pushes each live message for that channel into a
 * PublishSubject. Both the history and the live handlers drop anything not for connectedChannel,
 * so results from a channel already left are ignored. sendMessage publishes to the current channel
 * and only logs failures.
 */
package co.cytero.videoapp.chat

import co.cytero.core.data.chat.ChatMessageRequest
import co.cytero.core.util.DPLog
import co.cytero.videoapp.ui.chat.Message
import com.pubnub.api.PubNub
import com.pubnub.api.callbacks.PNCallback
import com.pubnub.api.models.consumer.PNPublishResult
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.history.PNHistoryResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Live chat of one PubNub channel: the stored history once connected, then each new message.
 */
class ChatApi(private val pubNub: PubNub) {

    private val oldMessagesSubject = BehaviorSubject.create<List<Message>>()
    /**
     * Live messages are not replayed; a subscriber sees only those that arrive after it
     * subscribes.
     */
    private val newMessagesSubject = PublishSubject.create<Message>()

    /**
     * The history of the channel, oldest first; the latest list is replayed to late subscribers.
     */
    val oldMessagesObservable: Observable<List<Message>> = oldMessagesSubject

    val newMessagesObservable: Observable<Message> = newMessagesSubject

    private var connectedChannel: String? = null

    private val listener = object : PubNubSubscribeCallbackAdapter() {
        override fun message(pubnub: PubNub, result: PNMessageResult) {
            // Messages for any other channel reaching the shared PubNub listener are skipped.
            if (result.channel != connectedChannel) {
                return
            }
            // A payload that ChatMessage.map turns into null is dropped without notice.
            ChatMessage.map(result.message)?.let {
                // For example, timetoken 15000000000000000 divided by 10000 gives 1500000000000
                // ms.
                newMessagesSubject.onNext(Message(it, result.timetoken / TIMESTAMP_DIVIDER))
            }
        }
    }

    /**
     * Subscribes to the channel unless already subscribed to it, and loads its history.
     */
    fun connectIfNeed(channel: String) {
        // Calling again for the same channel neither resubscribes nor reloads the history.
        if (connectedChannel == channel) {
            return
        }
        // Leaving the old channel also removes the listener, which is added again below, so each
        // connection adds it once.
        connectedChannel?.let { unsubscribe(it) }
        connectedChannel = channel

        pubNub.addListener(listener)
        pubNub.subscribe()
            .channels(listOf(channel))
            .execute()

        loadHistory(channel)
    }

    private fun loadHistory(channel: String) {
        pubNub.history()
            .channel(channel)
            .count(HISTORY_COUNT)
            .includeTimetoken(true)
            .async(object : PNCallback<PNHistoryResult> {
                override fun onResponse(result: PNHistoryResult?, status: PNStatus) {
                    // The reply arrives asynchronously; if the channel has changed in the
                    // meantime, this history is discarded.
                    if (channel != connectedChannel) {
                        return
                    }
                    // On failure nothing is emitted, so subscribers keep any list they already
                    // had.
                    if (status.isError || result == null) {
                        DPLog.e("Chat history failed: " + status.errorData)
                        return
                    }
                    // Entries that ChatMessage.map cannot read are skipped, and a missing
                    // timetoken counts as 0.
                    val messages = result.messages.mapNotNull { item ->
                        ChatMessage.map(item.entry)?.let { Message(it, (item.timetoken ?: 0L) / TIMESTAMP_DIVIDER) }
                    }
                    oldMessagesSubject.onNext(messages)
                }
            })
    }

    fun sendMessage(username: String, message: String, userId: String) {
        // With no connected channel, the message is dropped without notice.
        val channel = connectedChannel ?: return
        // shouldStore keeps the message in channel history, so a later history load includes it.
        pubNub.publish()
            .usePOST(true)
            .channel(channel)
            .shouldStore(true)
            .message(ChatMessageRequest(username, userId, message))
            .async(object : PNCallback<PNPublishResult> {
                override fun onResponse(result: PNPublishResult?, status: PNStatus) {
                    // Failures are only logged, and the caller is never told.
                    if (status.isError) {
                        DPLog.e("Chat message was not sent: " + status.errorData)
                    }
                }
            })
    }

    /**
     * Leaves the channel; connectIfNeed joins it again.
     */
    fun disconnect() {
        // The subjects stay open, so a later connect keeps feeding the same streams.
        connectedChannel?.let { unsubscribe(it) }
        connectedChannel = null
    }

    private fun unsubscribe(channel: String) {
        pubNub.removeListener(listener)
        pubNub.unsubscribe()
            .channels(listOf(channel))
            .execute()
    }

    companion object {
        /**
         * At most this many recent messages are loaded as history.
         */
        private const val HISTORY_COUNT = 100

        /**
         * PubNub timetokens are in 100-nanosecond units; dividing gives milliseconds.
         */
        private const val TIMESTAMP_DIVIDER = 10000
    }
}
