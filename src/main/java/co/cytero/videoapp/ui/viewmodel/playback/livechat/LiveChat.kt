/*
 * Shows a live chat panel with its message list, a text input field and a scroll-to-bottom button.
 * The View side turns the panel's scroll, touch and button events into Rx streams. The ViewModel
 * loads the message history into a BaseList model, adds new messages as they arrive, and connects
 * or disconnects the chat as the activity's visibility changes. Nothing happens until bind runs:
 * it builds the list and the input field from the view's factory methods, registers every
 * subscription in one child disposable, and then calls refresh to load the history. A scroll-mode
 * subject records whether the user is following the newest message or has scrolled up. That mode
 * decides both whether new messages auto-scroll and whether the scroll-to-bottom button shows.
 */
package co.cytero.videoapp.ui.viewmodel.playback.livechat

import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.core.data.playback.ChatsController
import co.cytero.core.ui.viewmodels.BaseList
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.extenstions.doOnApplyWindowInsets
import co.cytero.extenstions.dpToPx
import co.cytero.extenstions.find
import co.cytero.extenstions.hide
import co.cytero.extenstions.setPadding
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.show
import co.cytero.extenstions.rx2.filterEqualTo
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.rx2.withLatestFrom
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.chat.Message

import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import kotlin.math.max

object LiveChat {
    /**
     * The contract between the ViewModel and the screen: three event streams, two factories for
     * child views, and two queries or commands about scrolling.
     */
    interface View {
        val onScrollToBottomClicked: Observable<Unit>

        val onChatTouchEvents: Observable<TouchEvent>

        val onScrollStateChanges: Observable<ScrollState>

        fun createBaseListView(): BaseList.View<ChatItemViewData, Unit>

        fun createInputFieldView(): LiveChatInputField.View

        fun canScrollDown(): Boolean

        fun setScrollToBottomButtonVisibility(visible: Boolean)

        enum class TouchEvent {
            Up,
            Move
        }

        enum class ScrollState {
            Idle,
            Scrolling
        }

        class Impl(
            private val root: ViewGroup
        ) : View {
            private val scrollToBottom: android.view.View = root.find(R.id.scroll_to_bottom)
            private val recyclerView: RecyclerView = root.find(R.id.list)
            private val inputFieldContainer: android.view.View = root.find(R.id.input_field_container)

            override val onScrollToBottomClicked: Observable<Unit> = scrollToBottom.clicks()
            /**
             * Shared, so every subscriber uses one touch listener on the list, which is added on
             * first subscription and removed when the last subscriber disposes.
             */
            override val onChatTouchEvents: Observable<TouchEvent> = Observable.create<TouchEvent> { emitter ->
                val listener = object : RecyclerView.SimpleOnItemTouchListener() {
                    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                        when (e.action) {
                            MotionEvent.ACTION_MOVE -> {
                                emitter.onNext(TouchEvent.Move)
                            }
                            MotionEvent.ACTION_UP -> {
                                emitter.onNext(TouchEvent.Up)
                            }
                        }
                        // The base SimpleOnItemTouchListener returns false, so events are only
                        // observed and never intercepted, and the list keeps handling its own
                        // drags.
                        return super.onInterceptTouchEvent(rv, e)
                    }
                }
                recyclerView.addOnItemTouchListener(listener)
                emitter.setCancellable { recyclerView.removeOnItemTouchListener(listener) }
            }.share()
            /**
             * Unlike the touch stream this one is not shared, so each subscriber registers its own
             * scroll listener.
             */
            override val onScrollStateChanges: Observable<ScrollState> = Observable.create<ScrollState> { emitter ->
                val listener = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        emitter.onNext(
                            when (newState) {
                                // Both a finger drag and a fling that is still settling count as
                                // Scrolling; only the idle state maps to Idle.
                                RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> ScrollState.Scrolling
                                else -> ScrollState.Idle
                            }
                        )
                    }
                }
                recyclerView.addOnScrollListener(listener)
                emitter.setCancellable { recyclerView.removeOnScrollListener(listener) }
            }

            init {
                // The list's base bottom padding, converted from 8 dp to pixels for this screen's
                // density.
                val recycleDefaultPadding = 8.dpToPx(root.context)
                // Turning off clipping lets list items draw into the padded area behind the input
                // field instead of being cut off at the padding edge.
                recyclerView.clipToPadding = false
                root.clipToPadding = false
                root.clipChildren = false
                // Keep the content above the keyboard or the navigation bar, whichever is taller.
                root.doOnApplyWindowInsets { view, insets, padding ->
                    val bottomInsets = max(
                        insets.getInsets(
                            WindowInsetsCompat.Type.ime()
                        ).bottom,
                        insets.getInsets(
                            WindowInsetsCompat.Type.navigationBars()
                        ).bottom
                    )
                    // Example: with the keyboard open the ime bottom inset is 800 px and the
                    // navigation bar inset is 48 px, so 800 px is added; once the keyboard closes,
                    // only 48 px is added.
                    view.setPadding(bottom = padding.bottom + bottomInsets)
                    insets
                }
                // Grow the list's bottom padding with the input field so the last messages stay visible.
                inputFieldContainer.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
                    val newHeight = top - bottom
                    val oldHeight = oldTop - oldBottom
                    // The padding is reset only when the height actually changes, not on every
                    // layout pass of the container.
                    if (newHeight != oldHeight) {
                        recyclerView.setPadding(bottom = recycleDefaultPadding - newHeight)
                    }
                }
            }

            override fun canScrollDown(): Boolean {
                // Direction 1 means downward, so true means the list is not at its last item.
                return recyclerView.canScrollVertically(1)
            }

            override fun setScrollToBottomButtonVisibility(visible: Boolean) {
                scrollToBottom.setVisibilityWithFade(visible = visible)
            }

            override fun createInputFieldView(): LiveChatInputField.View {
                return LiveChatInputField.View.Impl(root)
            }

            override fun createBaseListView(): BaseList.View<ChatItemViewData, Unit> {
                // The list is created inside the chat_list container, and its error state shows
                // the chat_loading_failed string.
                return BaseList.View.Impl(
                    container = root.find(R.id.chat_list),
                    noItemsMessage = "",
                    errorMessage = root.context.getString(R.string.chat_loading_failed),
                    listAdapter = BaseList.Adapter(createViewHolder =  { ListViewHolder(it) })
                )
            }
        }

        class ListViewHolder(
            parent: ViewGroup
        ) : BaseList.ViewHolder<ChatItemViewData, Unit>(
            parent = parent,
            itemLayoutId = R.layout.item_chat
        ) {
            private val message = itemView.find<TextView>(R.id.chatMessage)
            private val userName = itemView.find<TextView>(R.id.chatName)
            private val chatSeparator = itemView.find<TextView>(R.id.chatSeparator)
            private val time = itemView.find<TextView>(R.id.chatDate)

            override fun bind(item: ChatItemViewData, onItemSelected: (Unit) -> Unit) {
                // View holders are recycled, so a message item must show the name, time and
                // separator again after they were hidden for a welcome item.
                when (item) {
                    is ChatItemViewData.MessageItem -> {
                        userName.show()
                        time.show()
                        chatSeparator.show()
                        message.text = item.message
                        time.text = item.time
                        userName.text = item.name
                    }
                    is ChatItemViewData.WelcomeItem -> {
                        userName.hide()
                        time.hide()
                        chatSeparator.hide()
                        message.text = item.message
                    }
                }
            }

            /**
             * Binding registers no listeners, so unbinding has nothing to release.
             */
            override fun unbind() = Unit
        }
    }

    /**
     * Lifecycle: bind wires the ViewModel to a view, and unbind tears down everything that bind
     * set up, so the same instance can later be bound again.
     */
    interface ViewModel : Disposable {
        fun bind(view: View)

        fun unbind()

        class Impl(
            private val listFactory: BaseList.Factory,
            private val liveChatFactory: LiveChatViewModelFactory,
            private val chat: ChatsController.Chat,
            private val schedulersSet: SchedulersSet,
            private val activityHolder: ActivityHolder,
            private val timeDateFormatter: TimeDateFormatter,
            private val stringResources: StringResources
        ) : ViewModel, BaseViewModel() {
            // Auto means the list follows new messages to the bottom; Manual means the user has
            // scrolled up. It starts as Auto, so the first incoming message already has a mode to
            // pair with.
            private val scrollMode = BehaviorSubject.createDefault<ScrollMode>(ScrollMode.Auto)

            // Holds the list model, the input field model and every subscription that bind
            // creates, so unbind can drop them all in one call.
            private val innerDisposable = newChildDisposable()

            override fun bind(view: View) {
                val model = listFactory.createList(
                    view = view.createBaseListView(),
                    processRequest = {
                        chat.service.historyMessages().map { result ->
                            when (result) {
                                is NetworkResult.Error -> result
                                is NetworkResult.Success -> NetworkResult.Success<List<ChatItemViewData>>(
                                    if (result.data.isEmpty()) {
                                        // An empty history is replaced by one welcome item instead
                                        // of an empty list. Public chats get the plain welcome
                                        // text, and every other chat type gets the text with an
                                        // invite.
                                        listOf(
                                            ChatItemViewData.WelcomeItem(
                                                message = stringResources.getString(
                                                    if (chat is ChatsController.Chat.Public) {
                                                        R.string.chat_welcome_message
                                                    } else {
                                                        R.string.chat_welcome_message_with_invite
                                                    }
                                                )
                                            )
                                        )
                                    } else {
                                        // Each history message becomes a MessageItem, with its
                                        // time formatted by timeDateFormatter.
                                        result.data.map { message: Message -> ChatItemViewData.MessageItem.from(message, timeDateFormatter) }
                                    }
                                )
                            }
                        }
                    },
                    scrollAfterDataLoaded = BaseList.ScrollDirection.Last
                )
                innerDisposable += model
                // The input field receives the chat service and a flag telling it whether the chat
                // is public.
                innerDisposable += liveChatFactory.createLiveChatInputField(view.createInputFieldView(), chat.service, chat is ChatsController.Chat.Public)
                // Each new message is paired with the current scroll mode and handled on the main
                // thread. It is always added to the list, but the list scrolls to the end only in
                // Auto mode, so a user reading older messages is not pulled away.
                innerDisposable += chat.service.newMessage.withLatestFrom(scrollMode).observeOn(schedulersSet.main).subscribeNoErrors { (message, scrollMode) ->
                    model.addItem(ChatItemViewData.MessageItem.from(message, timeDateFormatter))
                    if (scrollMode == ScrollMode.Auto) {
                        model.scroll(BaseList.ScrollDirection.Last, true)
                    }
                }
                // startWith(true) connects as soon as bind runs. distinctUntilChanged stops
                // repeated visibility values from calling connect or disconnect twice in a row.
                // Both calls run on the io scheduler.
                innerDisposable += activityHolder.visibility
                    .startWith(true)
                    .distinctUntilChanged()
                    .observeOn(schedulersSet.io)
                    .subscribeNoErrors { isVisible ->
                        if (isVisible) {
                            chat.service.connect()
                        } else {
                            chat.service.disconnect()
                        }
                    }

                // The scroll mode is recomputed whenever the list settles to idle or the user's
                // finger moves or lifts. If the list can still scroll down, the user is above the
                // bottom and the mode becomes Manual; otherwise it becomes Auto. A click on the
                // scroll-to-bottom button scrolls to the end first and then forces Auto. Each
                // result is pushed into the scrollMode subject.
                innerDisposable += Observable.merge(
                    Observable.merge(
                        view.onScrollStateChanges.filterEqualTo(View.ScrollState.Idle),
                        view.onChatTouchEvents
                    ).map {
                        if (view.canScrollDown()) {
                            ScrollMode.Manual
                        } else {
                            ScrollMode.Auto
                        }
                    },
                    view.onScrollToBottomClicked.doOnNext { model.scroll(BaseList.ScrollDirection.Last, true) }.map { ScrollMode.Auto },
                ).subscribeNoErrors(scrollMode)
                // The scroll-to-bottom button is visible only in Manual mode. distinctUntilChanged
                // keeps the fade from restarting while the mode stays the same.
                innerDisposable += scrollMode.distinctUntilChanged()
                    .observeOn(schedulersSet.main)
                    .subscribeNoErrors { view.setScrollToBottomButtonVisibility(it == ScrollMode.Manual) }
                // Refresh runs last, after every stream is wired, and starts the history request
                // defined above.
                model.refresh()
            }

            override fun unbind() {
                // The child disposable is cleared rather than replaced, so a later bind adds to
                // the same container.
                innerDisposable.clear()
            }

            private enum class ScrollMode {
                Manual, Auto
            }
        }
    }
}
