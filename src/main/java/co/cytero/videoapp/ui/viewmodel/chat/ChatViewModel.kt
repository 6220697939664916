/*
 * Backs a chat screen by turning UI events into connection, scrolling, sending and navigation
 * streams. Connectivity updates decide whether the current ChatApi connects or disconnects. Scroll
 * events and the can-scroll flag together set a scroll mode, and each incoming message is paired
 * with that mode. Typed text is checked and sent under the latest user info. An editor click leads
 * to login, name editing or the keyboard, depending on the chat-enabled state. Replacing chatApi
 * through reconnect makes both message streams switch to the new instance.
 */
package co.cytero.videoapp.ui.viewmodel.chat

import co.cytero.core.data.chat.ChatMessagesEnabledProvider
import co.cytero.core.data.entity.chat.ChatMessagesEnabled
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.mapToLatestFrom
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.rx2.withLatestFrom
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.chat.ChatApi
import co.cytero.videoapp.chat.ChatApiFactory
import co.cytero.videoapp.chat.ChatMessage
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.chat.Message
import co.cytero.videoapp.ui.chat.viewdata.Scroll
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * session and chatApiFactory have defaults but channel and later parameters don't, so a caller can
 * only leave out the defaulted ones by naming the arguments after them.
 */
class ChatViewModel(
    private val welcomeMessage: String,
    private val session: Session = Session.getInstance(),
    private val chatApiFactory: ChatApiFactory = ChatApiFactory(CyteroApplication.getInstance().remoteSettings, session),
    private val channel: String,
    chatMessagesEnabledProvider: ChatMessagesEnabledProvider,
    stringResources: StringResources,
    timeDateFormatter: TimeDateFormatter
) : BaseViewModel() {

    /**
     * MANUAL while the user drags, or while the list is idle and can still scroll down; AUTO
     * otherwise.
     */
    enum class ScrollMode { AUTO, MANUAL }

    data class ScrollState(val canScrollDown: Boolean, val scroll: Scroll)

    sealed class NavigationAction {
        object GoToAuthScreen : NavigationAction()
        object GoToEditNameScreen : NavigationAction()
    }

    private val onEditorClickSubject = PublishSubject.create<Unit>()


    /**
     * replay(1).refCount() shares one provider subscription among the hint, focus and editor-click
     * streams, and gives a late subscriber the last state; once every subscriber leaves, the next
     * one subscribes to the provider again.
     */
    private val chatMessagesEnabled = chatMessagesEnabledProvider.provideChatMessagesEnabled()
        .replay(1)
        .refCount()

    /**
     * Built at construction and replaced only by reconnect; every use goes through ?. so a null
     * instance makes connect, send and disconnect do nothing.
     */
    private var chatApi: ChatApi? = chatApiFactory.create()

    /**
     * Each emission makes oldMessages and newMessages run their switchMap again and read the
     * current chatApi.
     */
    private val chatApiChangedSubject = PublishSubject.create<Unit>()

    private val onScrollStateChangedSubject = PublishSubject.create<Scroll>()
    val onScrollStateChangedTrigger: Observer<Scroll> = onScrollStateChangedSubject

    private val canScrollSubject = PublishSubject.create<Boolean>()
    val canScrollTrigger: Observer<Boolean> = canScrollSubject

    private val connectivityStateSubject = PublishSubject.create<Boolean>()
    val connectivityStateTrigger: Observer<Boolean> = connectivityStateSubject


    /**
     * Any value, whatever it holds, starts a full reconnect.
     */
    val activityResultListener = Consumer<Any> { reconnect() }

    val scrollButtonClicksConsumer = Consumer<Any> { scrollDownSubject.onNext(Unit) }

    val editorClickConsumer = Consumer<Unit> {
        onEditorClickSubject.onNext(it) }

    private val scrollModeSubject = PublishSubject.create<ScrollMode>()
    /**
     * Without the AUTO start value, withLatestFrom in the message streams would drop every message
     * that arrives before the first scroll event.
     */
    val scrollMode: Observable<ScrollMode> = scrollModeSubject.startWith(ScrollMode.AUTO)


    private val scrollDownSubject = PublishSubject.create<Unit>()
    val scrollDown: Observable<Unit> = scrollDownSubject

    private val onSendMessageSubject = PublishSubject.create<String>()
    val onSendMessage: Observer<String> = onSendMessageSubject

    /**
     * Follows the current chatApi, switching when it is replaced. An empty history is replaced by
     * a single welcome message with an empty sender and the current time, so the list is never
     * empty.
     */
    val oldMessages: Observable<Pair<List<Message>, ScrollMode>> = chatApiChangedSubject.startWith(Unit)
        .switchMap { chatApi?.oldMessagesObservable ?: Observable.never() }
        .map { messages -> if (messages.isEmpty()) listOf(Message(ChatMessage("", welcomeMessage), System.currentTimeMillis())) else messages }
        .withLatestFrom(scrollMode)
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Like oldMessages, this follows the current chatApi.
     */
    val newMessages: Observable<Pair<Message, ScrollMode>> = chatApiChangedSubject.startWith(Unit)
        .switchMap { chatApi?.newMessagesObservable ?: Observable.never() }
        .withLatestFrom(scrollMode)
        .observeOn(AndroidSchedulers.mainThread())

    private val navigationSubject: PublishSubject<NavigationAction> = PublishSubject.create()
    val navigation: Observable<NavigationAction> = navigationSubject

    private val isKeyBoardVisibleSubject: PublishSubject<Boolean> = PublishSubject.create()
    val isKeyBoardVisible: Observable<Boolean> = isKeyBoardVisibleSubject

    private val clearMessageSubject: PublishSubject<Unit> = PublishSubject.create()
    val clearMessage: Observable<Unit> = clearMessageSubject

    /**
     * Stays false until the provider emits, so input can't take focus before the chat state is
     * known.
     */
    val messageInputFocusable: Observable<Boolean> = chatMessagesEnabled
        .map { it is ChatMessagesEnabled.Enabled }
        .startWith(false)
        .distinctUntilChanged()

    val messageInputHint: Observable<String> = chatMessagesEnabled.map {
        when (it) {
            is ChatMessagesEnabled.Enabled,
            is ChatMessagesEnabled.Disabled.Anonymous,
            is ChatMessagesEnabled.Disabled.EmptyName ->
                stringResources.getString(R.string.chat_editor_hint)
            is ChatMessagesEnabled.Disabled.Banned -> {
                // A ban with a date shows the date in medium date and short time format; a ban
                // without one gets the plain banned hint.
                val until = it.until
                if (until != null) {
                    val banDate = timeDateFormatter.formatDateTime(until, TimeDateFormatter.Type.Medium, TimeDateFormatter.Type.Short)
                    stringResources.getString(R.string.chat_editor_hint_banned_until, banDate)
                } else {
                    stringResources.getString(R.string.chat_editor_hint_banned)
                }
            }
        }
    }.distinctUntilChanged()

    init {
        // Starting with true connects as soon as the view model is built; each later false
        // disconnects and each true calls connectIfNeed again.
        val connectivityState = connectivityStateSubject.startWith(true)
        plusAssign(connectivityState.subscribeNoErrors { if (it) connect() else disconnect() })

        // combineLatest emits nothing until both the scroll state and the can-scroll flag have
        // emitted at least once.
        val scrollableState = Observable.combineLatest(
            onScrollStateChangedSubject,
            canScrollSubject,
            BiFunction { scroll: Scroll, canScroll: Boolean -> ScrollState(canScroll, scroll) }
        )
            .filterTrue { it.scroll != Scroll.SETTLING }
            .map { if (it.isScrollable()) ScrollMode.MANUAL else ScrollMode.AUTO }

        plusAssign(scrollableState.subscribeNoErrors { scrollModeSubject.onNext(it) })

        // Text of 1 to 140 characters passes; empty or 141-character text is dropped without
        // feedback. Messages sent before the session has emitted any user info are dropped as
        // well.
        val sendMessage = onSendMessageSubject
            .filterTrue { it.isNotEmpty() && it.length <= MAX_MESSAGE_LENGTH }
            .withLatestFrom(session.onUserInfoChanged())

        plusAssign(sendMessage.subscribeNoErrors { (message, user) ->
            isKeyBoardVisibleSubject.onNext(false)
            clearMessageSubject.onNext(Unit)

            chatApi?.sendMessage(user.displayName, message, user.id)
        })

        // Each click reads the latest enabled state; a Banned state causes no action.
        plusAssign(onEditorClickSubject.mapToLatestFrom(chatMessagesEnabled)
            .subscribeNoErrors { enabledState ->
                when (enabledState) {
                    is ChatMessagesEnabled.Disabled.Anonymous -> navigationSubject.onNext(NavigationAction.GoToAuthScreen)
                    is ChatMessagesEnabled.Disabled.EmptyName -> navigationSubject.onNext(NavigationAction.GoToEditNameScreen)
                    is ChatMessagesEnabled.Disabled.Banned -> { }
                    is ChatMessagesEnabled.Enabled -> isKeyBoardVisibleSubject.onNext(true)
                }
            })

    }

    /**
     * && binds tighter than ||, so DRAGGING alone is enough, while IDLE also needs canScrollDown;
     * for example IDLE with canScrollDown false gives AUTO.
     */
    private fun ScrollState.isScrollable() = scroll == Scroll.DRAGGING || scroll == Scroll.IDLE && canScrollDown

    override fun onCleared() {
        // Drops the connection before the base class clears.
        disconnect()
        super.onCleared()
    }

    private fun disconnect() {
        chatApi?.disconnect()
    }

    private fun connect() {
        chatApi?.connectIfNeed(channel)
    }

    /**
     * Replaces chatApi with a fresh instance. The message streams above switch to the new
     * instance.
     */
    private fun reconnect() {
        // The old instance is disconnected first. The change signal then lets the message streams
        // subscribe to the new instance's observables before connectIfNeed is called on it.
        chatApi?.disconnect()
        chatApi = chatApiFactory.create()
        chatApiChangedSubject.onNext(Unit)
        chatApi?.connectIfNeed(channel)
    }

    companion object {
        /**
         * Upper bound used by the send filter.
         */
        const val MAX_MESSAGE_LENGTH = 140

        /**
         * Evaluates to 20.
         */
        const val LEFT_COUNT_LABEL_VISIBILITY_LIMIT = MAX_MESSAGE_LENGTH - 120
    }
}
