/*
 * Wraps one ChatApi for a single chat id, exposing its message and connection streams and turning
 * UI connect and disconnect calls into chat subscription changes. The chat is subscribed only
 * while the UI has called connect and the network is up, and losing either one disconnects it.
 * Tear-down is tied to the supplied AddDisposable: when that is disposed, the chat is unsubscribed
 * and the API is stopped.
 */
package co.cytero.core.data.chat

import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.platform.NetworkConnectionSource
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.ui.chat.Message
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

interface ChatService {
    val isConnected: Observable<Boolean>
    val newMessage: Observable<Message>
    fun historyMessages(): Observable<NetworkResult<List<Message>>>
    fun sendMessage(message: ChatMessageRequest): Observable<NetworkResult<Unit>>
    fun connect()
    fun disconnect()

    class Impl(
            private val chatApi: ChatApi,
            private val chatId: ChatApi.ChatId,
            disposable: AddDisposable,
            connectionSource: NetworkConnectionSource
    ) : ChatService {

        // Holds no current value; the combined stream below starts it at false, so the chat stays
        // unsubscribed until connect() is called.
        private val isUiConnected: PublishSubject<Boolean> = PublishSubject.create()

        override val newMessage: Observable<Message> = chatApi.newMessage

        override val isConnected: Observable<Boolean> = chatApi.isConnected

        init {
            disposable += Observables.doOnDispose {
                chatApi.unsubscribeFromChat(chatId)
                chatApi.stop()
            }
            // Stay subscribed to the chat only while both the UI and the network are connected
            disposable += Observables.combineLatest(
                    isUiConnected.startWith(false),
                    connectionSource.isConnected().startWith(false),
            ) { isUi, isConn -> isUi && isConn }
                    .distinctUntilChanged()
                    .subscribeNoErrors { isConnected ->
                        if (isConnected) {
                            // distinctUntilChanged lets this run only on a change from false to
                            // true, so repeated connect() calls do not subscribe again.
                            chatApi.subscribeToChat(chatId)
                        } else {
                            // This also runs once at start, because the two startWith(false)
                            // values combine to false before any real value arrives.
                            chatApi.disconnect()
                        }
                    }
        }

        override fun historyMessages(): Observable<NetworkResult<List<Message>>> {
            return chatApi.historyMessages(HISTORY_COUNT, chatId)
        }

        override fun sendMessage(message: ChatMessageRequest): Observable<NetworkResult<Unit>> {
            return chatApi.sendMessage(message, chatId)
        }

        override fun connect() {
            // Only records that the UI wants the chat; the subscription itself happens in the
            // combined stream once the network also reports connected.
            isUiConnected.onNext(true)
        }

        override fun disconnect() {
            isUiConnected.onNext(false)
        }

        private companion object {
            const val HISTORY_COUNT = 100
        }
    }
}
