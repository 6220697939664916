/*
 * Runs a live chat screen: a message list, an editor capped at 140 characters, a send button and a
 * scroll-to-bottom button, all wired to a ChatViewModel through Rx streams. onCreateView binds the
 * views and attaches a layout listener on the activity's decor view that moves the editor, and
 * sometimes the parent fragment's view, when the keyboard opens. onViewCreated forwards scroll and
 * connectivity events to the view model, then initObservers binds view-model outputs to the views.
 * Every subscription goes into one CompositeDisposable cleared in onDestroyView. onStart and
 * onStop switch the soft-input mode, system UI and network receiver registration.
 */
package co.cytero.videoapp.ui.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.util.NavigationBarHelper
import co.cytero.core.util.WindowUtil
import co.cytero.extenstions.find
import co.cytero.extenstions.isVisible
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.rx2.plusAssign
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.EmailAuthActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.services.NetworkChangeReceiver
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.chat.viewdata.Scroll
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsActivity
import co.cytero.videoapp.ui.viewmodel.chat.ChatViewModel
import co.cytero.videoapp.ui.viewmodel.chat.ChatViewModel.NavigationAction
import co.cytero.videoapp.ui.viewmodel.chat.ChatViewModel.ScrollMode
import co.cytero.videoapp.ui.viewmodel.chat.ChatViewModelFactory
import co.cytero.videoapp.util.ActivityUtil
import co.cytero.videoapp.util.isKeyboardVisible
import co.cytero.videoapp.util.unsafeLazy

import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import co.cytero.core.util.DPLog

class ChatFragment : BaseFragment() {

    /**
     * Held by the fragment instance rather than the view, so the same adapter is set again if the
     * view is recreated.
     */
    private val adapter: ChatMessagesAdapter = ChatMessagesAdapter()
    /**
     * Cleared, not disposed, in onDestroyView, so it can take new subscriptions when the view is
     * recreated.
     */
    private val disposables = CompositeDisposable()
    /**
     * Its listener is set in onViewCreated. It is registered in onStart and unregistered in
     * onStop.
     */
    private val networkChangeReceiver = NetworkChangeReceiver.create()
    /**
     * Assigned in onCreate. initObservers reads it later to deliver focus and hint updates on the
     * main scheduler.
     */
    private lateinit var schedulersSet: SchedulersSet

    private lateinit var editorContainer: View
    private lateinit var leftCount: TextView
    private lateinit var messageEditor: EditText
    private lateinit var scrollButton: View
    private lateinit var sendButton: View
    private lateinit var chatRecycler: RecyclerView

    /**
     * Built on first access and needs both arguments and a context, so it must not be read before
     * the fragment is attached. ViewModelProvider returns the instance already stored for this
     * fragment if there is one, so the factory only matters for the first creation.
     */
    private val viewModel: ChatViewModel by unsafeLazy {
        // Missing arguments and a missing key both give an empty channel.
        val channel: String = arguments?.getString(CHANNEL_KEY, "")?: ""

        val factory = ChatViewModelFactory(requireContext(),
                channel,
                CyteroApplication.getInstance().appComponent.provideChatMessagesEnabledProvider(),
                CyteroApplication.getInstance().appComponent.provideStringResources(),
                CyteroApplication.getInstance().appComponent.provideTimeDateFormatter()
        )

        ViewModelProvider(this, factory).get(ChatViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        schedulersSet = CyteroApplication.getInstance().appComponent.provideSchedulersSet()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_chat, container, false)

        editorContainer = view.find(R.id.editorContainer)
        leftCount = view.find(R.id.leftCount)
        messageEditor = view.find(R.id.messageEditor)
        scrollButton = view.find(R.id.scrollButton)
        sendButton = view.find(R.id.sendButton)
        chatRecycler = view.find(R.id.chatRecycler)

        // Listens on the whole window's decor view, not this fragment's view, so it sees the
        // resize caused by the keyboard. The same screenObserver instance must be passed to the
        // remove call in onDestroyView.
        getRoot()?.viewTreeObserver?.addOnGlobalLayoutListener(screenObserver)

        return view
    }

    /** Keeps the editor above the keyboard, shifting the parent view when the editor would leave the chat area. */
    private fun setActiveViewState(root: View) {
        val navigationBarHeight = NavigationBarHelper.getNavigationBarSize(root.context).y
        // heightDiff is the visible frame height minus the root height, plus the navigation bar.
        // Example: root 2000, visible 1200, bar 100 gives -700. A negative value is how far the
        // keyboard reaches up.
        val heightDiff = root.let {
            val usableHeight = computeUsableHeight(it)
            val usableHeightSansKeyboard: Int = it.height
            val heightDifference: Int = usableHeight - usableHeightSansKeyboard
            heightDifference + navigationBarHeight
        }
        view?.let {
            val rootHeight = it.height
            // maxY is the height from the list's top to the bottom of this fragment's view.
            val maxY = rootHeight - chatRecycler.y
            // Example: fragment 1000, list y 200, editor 100 gives maxY 800 and a threshold of
            // 700. At heightDiff -750 the parent shifts by 800-750-100 = -50 and the editor by
            // -700. At -500 only the editor moves, by -500.
            if(-heightDiff > maxY - editorContainer.height) {
                val newTopOffset = maxY + heightDiff - editorContainer.height
                parentFragment?.view?.translationY = newTopOffset
                editorContainer.translationY = -(maxY - editorContainer.height)
            } else {
                editorContainer.translationY = (heightDiff).toFloat()
            }
        }
    }

    /**
     * Undoes both translations made by setActiveViewState, and also resets the editor's alpha.
     */
    private fun setDefaultViewState() {
        editorContainer.translationY = 0f
        editorContainer.alpha = 1f
        parentFragment?.view?.translationY = 0f
    }

    /**
     * The visible display frame excludes the area covered by the keyboard, so this shrinks while
     * the keyboard is shown.
     */
    private fun computeUsableHeight(root: View): Int {
        val r = Rect()
        root.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        chatRecycler.adapter = adapter
        chatRecycler.setHasFixedSize(true)
        // Both the root and the list use the same listener, so a tap anywhere outside the editor
        // can dismiss the keyboard.
        view.setOnTouchListener(touchListener)
        chatRecycler.setOnTouchListener(touchListener)
        chatRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Scroll states that Scroll.from does not map come back as null and are not
                // forwarded.
                val scroll: Scroll? = Scroll.from(newState)

                scroll?.let {
                    viewModel.onScrollStateChangedTrigger.onNext(it)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Reported after every scroll, so the view model always knows whether the list is
                // at its bottom.
                val canScrollDown = recyclerView.canScrollVertically(DOWN_DIRECTION)
                viewModel.canScrollTrigger.onNext(canScrollDown)
            }
        })

        // Each connectivity change from the receiver is pushed straight into the view-model
        // subject.
        networkChangeReceiver.listener = viewModel.connectivityStateTrigger::onNext

        initObservers()
    }

    private val touchListener = object: View.OnTouchListener {
        // Returns true while the editor has focus, so the touch is consumed instead of scrolling
        // the list. The keyboard is hidden only on ACTION_UP, and a null event never hides it.
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            val hasFocus = messageEditor.hasFocus()
            if(event?.action == MotionEvent.ACTION_UP && hasFocus) {
                hideKeyboard()
            }
            return hasFocus
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful return from the auth screen opened by openAuthorizationScreen notifies
        // the view model.
        if(requestCode == EMAIL_AUTH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            viewModel.activityResultListener.accept(Unit)
        }
    }

    override fun onDestroyView() {
        // Removed before clearing so the window stops calling into views that are being torn down.
        getRoot()?.viewTreeObserver?.removeOnGlobalLayoutListener(screenObserver)
        disposables.clear()
        super.onDestroyView()
    }

    private fun getRoot(): View? {
        return activity?.window?.decorView
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, which puts SOFT_INPUT_ADJUST_RESIZE back when the chat stops.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)

        activity?.window?.let {
            // The system UI is shown only in portrait; onStop hides it again in both orientations.
            if (!isLandscape) {
                WindowUtil.showSystemUi(it)
            }
        }

        context?.let {
            NetworkChangeReceiver.register(it, networkChangeReceiver)
        }
    }

    private fun initObservers() {
        disposables += scrollButton
                .clicks()
                .subscribeNoErrors(viewModel.scrollButtonClicksConsumer)

        // The text is read at click time, so the view model receives exactly what the editor holds
        // then.
        sendButton
            .clicks()
            .map { messageEditor.text.toString() }
            .subscribeNoErrors { message: String ->
                viewModel.onSendMessage.onNext(message)
            }
            .let {
                disposables += it
            }

        messageEditor
            .clicks()
            .subscribeNoErrors(viewModel.editorClickConsumer)
            .let {
                disposables += it
            }

        // One flag drives focusability, touch focus and long-click together, so the editor cannot
        // be partly enabled.
        viewModel.messageInputFocusable
            .observeOn(schedulersSet.main)
            .subscribeNoErrors() {
                messageEditor.isFocusable = it
                messageEditor.isFocusableInTouchMode = it
                messageEditor.isLongClickable = it
            }
            .let {
                disposables += it
            }

        viewModel.messageInputHint
            .observeOn(schedulersSet.main)
            .subscribeNoErrors { messageEditor.hint = it }
            .let {
                disposables += it
            }

        viewModel.isKeyBoardVisible
                .subscribeNoErrors {
                    if(it) {
                        showKeyboard();
                    } else {
                        hideKeyboard();
                    }
                }
                .let {
                    disposables += it
                }

        val leftCharsWarningThreshold = 20
        val maxMessageLength = 140

        // Remaining characters are 140 minus the text length, floored at -999. Example: 150 chars
        // gives -10, 2000 chars gives -999. share lets the four subscribers below use one text
        // stream, and startWith gives each of them 140 first.
        val leftCharsSrc: Observable<Int> = messageEditor.textChanges()
            .map { str -> maxMessageLength - str.length }
            .map { maxOf(it, -999) }
            .share()
            .startWith(maxMessageLength)

        leftCharsSrc
            .distinctUntilChanged()
            .subscribeNoErrors { leftCount.text = it.toString() }
            .let { disposables += it }

        // The counter turns red only once the limit is passed.
        leftCharsSrc.map {
            if (it < 0) R.color.red else R.color.chat_editor_placeholder
        }
            .distinctUntilChanged()
            .subscribeNoErrors { leftCount.setTextColor(ContextCompat.getColor(requireContext(), it)) }
            .let { disposables += it }

        // Send is enabled for 0 to 139 remaining, so 1 to 140 chars. An empty editor (140
        // remaining) and an over-limit one (-1 or lower) both disable it.
        leftCharsSrc.map { it in 0 until maxMessageLength }
            .distinctUntilChanged()
            .subscribeNoErrors { sendButton.isEnabled = it }
            .let { disposables += it }

        // The counter appears only when 20 or fewer characters are left, which means 120 or more
        // are typed.
        leftCharsSrc.map { it <= leftCharsWarningThreshold }
            .distinctUntilChanged()
            .subscribeNoErrors { leftCount.isVisible = it }
            .let { disposables += it }

        // Clearing the text also sends a change through textChanges, which resets the counter,
        // colour and send button.
        viewModel.clearMessage
            .subscribeNoErrors { messageEditor.setText("") }
            .let { disposables += it }

        viewModel.scrollDown
                .subscribeNoErrors { smoothScrollToTheBottom() }
                .let { disposables += it }

        // The scroll button fades in only in MANUAL mode, when the list is not following new
        // messages.
        viewModel.scrollMode
                .map { it == ScrollMode.MANUAL }
                .distinctUntilChanged()
                .subscribeNoErrors { scrollButton.setVisibilityWithFade(it) }
                .let { disposables += it }

        viewModel.navigation
                .subscribeNoErrors {
                    when(it) {
                        NavigationAction.GoToAuthScreen -> { openAuthorizationScreen() }
                        NavigationAction.GoToEditNameScreen -> { openEditNameScreen() }
                    }
                }
                .let { disposables += it }

        // Each emission pairs the full message list with a scroll mode. The list replaces the
        // adapter's items, and AUTO jumps to the end without animation.
        disposables += viewModel.oldMessages.subscribe({
            val items = it.first
            val mode = it.second
            adapter.setItems(items)

            if(mode == ScrollMode.AUTO) {
                scrollToTheBottom()
            }
        }, { DPLog.e(it)})

        // Adds a single message at the end and follows it only in AUTO mode.
        disposables += viewModel.newMessages.subscribe({
            val item = it.first
            val mode = it.second
            adapter.appendItem(item)

            if(mode == ScrollMode.AUTO) {
                scrollToTheBottom()
            }
        }, { DPLog.e(it)})
    }

    private fun scrollToTheBottom() {
        chatRecycler.scrollToPosition(adapter.itemCount - 1)
    }

    /**
     * Animated, unlike scrollToTheBottom, and used only when the view model asks via scrollDown.
     */
    private fun smoothScrollToTheBottom() {
        chatRecycler.smoothScrollToPosition(adapter.itemCount - 1)
    }

    override fun onStop() {
        super.onStop()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        activity?.window?.let { WindowUtil.hideSystemUiForce(it) }
        context?.let {
            NetworkChangeReceiver.unregister(it, networkChangeReceiver)
        }
        // Runs on every stop, so the keyboard never stays open over the next screen.
        hideKeyboard()
    }

     fun hideKeyboard() {
         // Clearing focus first also makes touchListener stop consuming touches.
         messageEditor.clearFocus()
         ActivityUtil.hideSoftKeyboard(this.activity, messageEditor)
     }

    private fun showKeyboard() {
        // Focus is requested before asking the input method, which shows the keyboard for the
        // focused view.
        messageEditor.requestFocus()
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(messageEditor, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun openAuthorizationScreen() {

        Intent(context, EmailAuthActivity::class.java).apply {
            putExtra("IGNORE_PROFILE_INFO", true)
            putExtra("extra_from", "from_live_chat")
            // Started through the activity with EMAIL_AUTH_REQUEST_CODE, the code onActivityResult
            // checks.
            activity?.startActivityForResult(this, EMAIL_AUTH_REQUEST_CODE)
        }

    }

    private fun openEditNameScreen() {
        startActivity(
                Intent(context, EditDetailsActivity::class.java))
        // The transition is applied right after starting the activity, so the edit screen slides
        // up while the chat fades.
        activity
                ?.overridePendingTransition(
                        R.anim.slide_in_up,
                        R.anim.fade_out)
    }

    /** Sets the top margin of the chat list. */
    fun setContentHeight(topMargin: Int) {
        // Nothing happens if the list's layout params carry no margins. An unchanged margin skips
        // requestLayout, which avoids extra layout passes.
        val layoutParams = chatRecycler.layoutParams as? ViewGroup.MarginLayoutParams

        layoutParams
            ?.also {
                if (it.topMargin != topMargin) {
                    it.topMargin = topMargin

                    chatRecycler.requestLayout()
                }
            }
    }

    private val screenObserver: ViewTreeObserver.OnGlobalLayoutListener =
            ViewTreeObserver.OnGlobalLayoutListener {
                getRoot()?.let {
                    if(it.isKeyboardVisible()) {
                        setActiveViewState(it)
                    } else {
                        setDefaultViewState()
                    }
                }
            }

    companion object {
        private const val CHANNEL_KEY = "channel_key"
        private const val DOWN_DIRECTION = 1
        /**
         * Compared in onActivityResult to recognise the result of the auth screen.
         */
        private const val EMAIL_AUTH_REQUEST_CODE = 1086

        @JvmStatic
        fun newInstance(channel: String): ChatFragment {
            val fragment = ChatFragment()

            val args = Bundle()
            args.putString(CHANNEL_KEY, channel)
            fragment.arguments = args

            return fragment
        }
    }
}
