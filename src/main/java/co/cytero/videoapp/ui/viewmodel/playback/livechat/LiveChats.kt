/*
 * Drives the live chat area of the playback screen. The view model turns the public and private
 * chat streams from ChatsController into a list of per-chat view models, which are shown as
 * ViewPager pages. It also sends tab, invite, dismiss and create clicks back to the controller or
 * on to other screens. The View side is passive: Impl turns layout widgets into click and
 * page-change observables, and ChatPagerAdapter binds each LiveChat.ViewModel to its inflated page
 * and unbinds it on removal. All subscriptions are made in the view model's constructor and end
 * together when it is disposed, which also clears the view. The selected page index is saved
 * through ActivityHolder, and only the first chat list restores it.
 */
package co.cytero.videoapp.ui.viewmodel.playback.livechat

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.chat.ChatMessagesEnabledProvider
import co.cytero.core.data.entity.chat.ChatMessagesEnabled
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.playback.ChatsController
import co.cytero.core.data.video.ShareUrlProvider
import co.cytero.core.ui.viewmodel.Dialog
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.extenstions.find
import co.cytero.extenstions.hide
import co.cytero.extenstions.hideKeyboard
import co.cytero.extenstions.inflate
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.setVisible
import co.cytero.extenstions.show
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.mapToLatestFrom
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.newChildSwapDisposable
import co.cytero.extenstions.rx2.skipFirst
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.rx2.takeFirst
import co.cytero.videoapp.EmailAuthActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsActivity

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import kotlin.properties.Delegates

import kotlinx.android.parcel.Parcelize

object LiveChats {

    /**
     * Key for the selected page index in ActivityHolder's state. It is written on every page
     * change and read once, when the first chat list arrives.
     */
    private const val KEY_PAGE_POSITION = "key_chat_page_position"

    /**
     * Parcelable wrapper so the page index can pass through ActivityHolder's save-instance-state
     * mechanism.
     */
    @Parcelize
    data class PagePositionState(val position: Int) : ActivityHolder.SaveInstanceState

    /**
     * Passive contract: user actions come out as observables and the view model pushes commands
     * in, so the view model never touches Android widgets directly.
     */
    interface View {

        val selectPublicChatClicked: Observable<Unit>

        val selectPrivateChatClicked: Observable<Unit>

        val inviteClicked: Observable<Unit>

        val dismissPrivateChatClicked: Observable<Unit>

        val createPrivateChatClicked: Observable<Unit>

        /**
         * Emits the index of each page the ViewPager reports as selected, whether the user swiped
         * or selectPage was called.
         */
        val selectedPagePositionChanged: Observable<Int>

        fun selectPage(position: Int)

        fun setVisibility(visible: Boolean)

        fun setChats(chats: List<LiveChat.ViewModel>)

        fun setTabsVisibility(visible: Boolean)

        fun showPrivateChatTabs()

        fun showCreatePrivateChatTabs()

        fun selectPublicTab()

        fun selectPrivateTab()

        fun showLoginScreen()

        fun showFillProfileScreen()

        fun hideKeyboard()

        fun shareChatLink(link: String)

        fun destroy()

        /**
         * Every widget except the pager is looked up inside tabsContainer, so setTabsVisibility
         * shows or hides the tabs, invite, create and close buttons together.
         */
        class Impl(private val view: ViewGroup) : LiveChats.View {

            private val tabsContainer: android.view.View = view.find(R.id.tabs_container)
            private val publicChatTab: android.view.View = tabsContainer.find(R.id.tab_public_chat)
            private val privateChatTab: android.view.View = tabsContainer.find(R.id.tab_private_chat)
            private val inviteButton: android.view.View = tabsContainer.find(R.id.tab_private_chat_invite)
            private val createChatButton: android.view.View = tabsContainer.find(R.id.tab_create_private_chat)
            private val closePrivateChatButton: android.view.View = tabsContainer.find(R.id.action_close)
            // The layout must provide a ViewPager under view_pager, or this cast throws during
            // construction.
            private val viewPager = view.find(R.id.view_pager) as ViewPager
            private val adapter = ChatPagerAdapter()
            override val dismissPrivateChatClicked: Observable<Unit> = closePrivateChatButton.clicks()
            override val createPrivateChatClicked: Observable<Unit> = createChatButton.clicks()
            override val selectPublicChatClicked: Observable<Unit> = publicChatTab.clicks()
            override val selectPrivateChatClicked: Observable<Unit> = privateChatTab.clicks()
            override val inviteClicked: Observable<Unit> = inviteButton.clicks()
            // Each subscriber gets its own listener, which is removed on dispose. Nothing is
            // emitted for the page already showing at subscribe time, which is why the view model
            // adds startWith(0).
            override val selectedPagePositionChanged: Observable<Int> = Observable.create { emitter ->
                val listener = object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        emitter.onNext(position)
                    }
                }
                viewPager.addOnPageChangeListener(listener)
                emitter.setCancellable { viewPager.removeOnPageChangeListener(listener) }
            }

            init {
                // Assigned in init, after the field initializers above have created the adapter.
                viewPager.adapter = adapter
            }

            override fun setChats(chats: List<LiveChat.ViewModel>) {
                adapter.chats = chats
            }

            // The invite button is visible only while the private tab is selected.
            override fun selectPrivateTab() {
                publicChatTab.isSelected = false
                privateChatTab.isSelected = true
                inviteButton.setVisible(true)
            }

            override fun selectPublicTab() {
                publicChatTab.isSelected = true
                privateChatTab.isSelected = false
                inviteButton.setVisible(false)
            }

            override fun selectPage(position: Int) {
                // The animated change fires onPageSelected, which feeds
                // selectedPagePositionChanged, so the tab highlight follows programmatic page
                // changes too.
                viewPager.setCurrentItem(position, true)
            }

            override fun setVisibility(visible: Boolean) {
                view.setVisibilityWithFade(visible)
            }

            override fun setTabsVisibility(visible: Boolean) {
                tabsContainer.setVisible(visible)
            }

            override fun showPrivateChatTabs() {
                privateChatTab.show()
                createChatButton.hide()
            }

            override fun showCreatePrivateChatTabs() {
                privateChatTab.hide()
                createChatButton.show()
            }

            override fun hideKeyboard() {
                view.hideKeyboard()
            }

            // Setting an empty list makes the adapter notify the ViewPager, which destroys every
            // page, and destroyItem then unbinds each chat view model.
            override fun destroy() {
                view.hide()
                adapter.chats = emptyList()
            }

            override fun showLoginScreen() {
                // view.context is cast to Activity here and in the next two methods, so this view
                // must be inflated with an Activity context.
                val intent = Intent(view.context, EmailAuthActivity::class.java)
                intent.putExtra("IGNORE_PROFILE_INFO", true)
                intent.putExtra("extra_from", "from_live_chat")
                (view.context as Activity).startActivity(intent)
            }

            override fun showFillProfileScreen() {
                // The slide-in transition is applied after startActivity so that it affects this
                // launch.
                val intent = Intent(view.context, EditDetailsActivity::class.java)
                (view.context as Activity).startActivity(intent)
                (view.context as Activity).overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out)
            }

            override fun shareChatLink(link: String) {
                val intent = Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, link)
                // Any failure, such as no app handling ACTION_SEND or a failed cast, is swallowed,
                // so the share does nothing.
                runCatching {
                    (view.context as Activity).startActivity(
                            Intent.createChooser(intent, null)
                    )
                }
            }
        }

        class ChatPagerAdapter : PagerAdapter() {

            /**
             * Every assignment, even of an equal list, calls notifyDataSetChanged, and the
             * ViewPager then asks getItemPosition about each live page.
             */
            var chats: List<LiveChat.ViewModel> by Delegates.observable(emptyList()) { _, _, _ ->
                notifyDataSetChanged()
            }

            override fun getCount(): Int = chats.size

            /**
             * The inflated page view itself is the key that instantiateItem returns.
             */
            override fun isViewFromObject(view: android.view.View, key: Any) = view == key

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Guards against a position past the current list, which can happen while the list
                // shrinks; such positions fall back to the base implementation.
                if (position >= chats.size) {
                    return super.instantiateItem(container, position)
                }
                val chat = chats[position]
                val view = container.inflate(R.layout.view_playback_widget_live_chat)
                // The tag links the page to its chat, so destroyItem and getItemPosition can find
                // the chat without relying on the list index.
                view.tag = chat
                container.addView(view)
                // A fresh View.Impl wraps each inflated page; the chat view model stays alive
                // across pages and is only rebound.
                chat.bind(LiveChat.View.Impl(view as ViewGroup))
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, key: Any) {
                if (key is android.view.View) {
                    // The list may already have shrunk when ViewPager destroys a stale page, so
                    // the page's own chat is read from its tag rather than from the list. The view
                    // is removed either way.
                    (key.tag as? LiveChat.ViewModel)?.unbind()
                    key.tag = null
                    container.removeView(key)
                }
            }

            override fun getItemPosition(key: Any): Int {
                if (key is android.view.View) {
                    // A page whose chat is still in the list keeps its view at the new index. For
                    // example, when public leaves [public, private], the private page reports 0. A
                    // page whose chat is gone gets POSITION_NONE and is destroyed.
                    return chats.indexOf(key.tag).takeIf { it != -1 } ?: POSITION_NONE
                }
                return super.getItemPosition(key)
            }
        }
    }

    /**
     * Disposing the view model stops every subscription made in Impl's constructor.
     */
    interface ViewModel : Disposable {

        class Impl(
            view: View,
            activityHolder: ActivityHolder,
            private val factory: LiveChatViewModelFactory,
            chatMessagesEnabledProvider: ChatMessagesEnabledProvider,
            chatsController: ChatsController,
            schedulers: SchedulersSet,
            resources: StringResources,
            dialogFactory: Dialog.Factory,
            shareUrlProvider: ShareUrlProvider
        ) : BaseViewModel(), ViewModel {

            private val dialog = newChildSwapDisposable()

            init {
                // Read once at construction; later changes to isPrivateChatEnabled are not
                // observed.
                view.setTabsVisibility(chatsController.isPrivateChatEnabled)
                // Runs view.destroy when the view model is disposed, so pages are torn down
                // together with the subscriptions.
                plusAssign(Observables.doOnDispose { view.destroy() })
                // Holds the current public chat's view model. clear() runs on each new emission
                // before the replacement is created and added, so the previous chat is released
                // first.
                val onPublicChatCreated = newChildDisposable()
                val publicChat = chatsController
                    .publicChat
                    .doOnNext { onPublicChatCreated.clear() }
                    .map { createChatViewModel(it, onPublicChatCreated) }
                val onPrivateChatCreated = newChildDisposable()
                // The same slot handling as the public chat applies here. Each emission also
                // switches the tab strip between the private tab and the create button on the main
                // thread.
                val privateChat = chatsController
                    .privateChat
                    .doOnNext { onPrivateChatCreated.clear() }
                    .map { createChatViewModel(it, onPrivateChatCreated) }
                    .observeOn(schedulers.main)
                    .doOnNext {
                        if (it is Some) {
                            view.showPrivateChatTabs()
                        } else {
                            view.showCreatePrivateChatTabs()
                        }
                    }
                // combineLatest emits only after both streams have emitted once, and it always
                // orders public before private. For example, public None with private Some(p)
                // gives [p], so the private chat sits at index 0. share() lets takeFirst and
                // skipFirst below use one upstream subscription, so chat view models are not
                // created twice.
                val chats = Observable.combineLatest(publicChat, privateChat, BiFunction<Optional<LiveChat.ViewModel>, Optional<LiveChat.ViewModel>, List<LiveChat.ViewModel>> { public, private ->
                    var result = emptyList<LiveChat.ViewModel>()
                    if (public is Some) {
                        result = listOf(public.value)
                    }
                    if (private is Some) {
                        result = result.plus(private.value)
                    }
                    result
                }).share()
                // Only the first chat list restores the saved page position
                val chatsTest: Observable<Pair<List<LiveChat.ViewModel>, Optional<PagePositionState>>> = Observable
                    .merge(
                        chats.takeFirst().map { chats ->
                            chats to activityHolder.loadInstanceState<PagePositionState>(KEY_PAGE_POSITION).toOptional()
                        },
                        chats.skipFirst().map { it to None }
                    )
                    .observeOn(schedulers.main)
                plusAssign(
                    chatsTest.subscribeNoErrors { (chats, position) ->
                        view.setChats(chats)
                        // An empty list hides the whole chat area; any chat shows it again.
                        if (chats.isEmpty()) {
                            view.setVisibility(false)
                        } else {
                            view.setVisibility(true)
                        }
                        // Only the first list carries a Some, so a restored index is applied once
                        // and later lists keep the pager's own position.
                        if (position is Some) {
                            view.selectPage(position.value.position)
                        }
                    }
                )
                // startWith(0) applies and saves the public-tab state before any page event
                // arrives. distinctUntilChanged skips saving and restyling when the same index
                // repeats.
                val currentPagePosition = view
                    .selectedPagePositionChanged
                    .startWith(0)
                    .distinctUntilChanged()
                    .observeOn(schedulers.main)
                plusAssign(
                    currentPagePosition.subscribeNoErrors { position ->
                        activityHolder.saveInstanceState(KEY_PAGE_POSITION, PagePositionState(position))
                        // Index 1 selects the private tab styling based only on position, whatever
                        // chat sits on that page.
                        if (position == PAGE_PRIVATE) {
                            view.selectPrivateTab()
                        } else {
                            view.selectPublicTab()
                        }
                    }
                )
                plusAssign(
                    view.selectPrivateChatClicked.subscribeNoErrors {
                        view.selectPage(PAGE_PRIVATE)
                    }
                )
                plusAssign(
                    view.selectPublicChatClicked.subscribeNoErrors {
                        view.selectPage(PAGE_PUBLIC)
                    }
                )
                // Each click takes the latest private chat. With None nothing is shared; with Some
                // the link is built from its video entity and secret key.
                plusAssign(
                    view.inviteClicked.mapToLatestFrom(chatsController.privateChat).subscribeNoErrors { chat ->
                        if (chat is Some) {
                            view.shareChatLink(shareUrlProvider.getShareUrlPrivateChat(chat.value.playingVideoEntity, chat.value.secretKey))
                        }
                    }
                )
                plusAssign(
                    view.dismissPrivateChatClicked.subscribeNoErrors {
                        // The controller removes the private chat only after the user confirms in
                        // the dialog.
                        dialog += dialogFactory.confirmationDialog(
                                message = resources.getString(R.string.private_chat_dismiss_confirm),
                                confirmTitle = resources.getString(R.string.private_chat_dismiss_confirm_positive),
                                cancelTitle = resources.getString(R.string.private_chat_dismiss_confirm_negative)
                        ) { result ->
                            if (result) {
                                chatsController.removePrivateChat()
                            }
                            true
                        }
                    }
                )
                // Only ChatMessagesEnabled.Disabled.Anonymous maps to false. A click while
                // anonymous opens login, and any other state creates the private chat.
                val redrawUi: Observable<Boolean> = view.createPrivateChatClicked.mapToLatestFrom(chatMessagesEnabledProvider.provideChatMessagesEnabled().map { it !is ChatMessagesEnabled.Disabled.Anonymous }).observeOn(schedulers.main)
                plusAssign(
                    redrawUi.subscribeNoErrors { isLoggedIn ->
                        when {
                            !isLoggedIn -> view.showLoginScreen()
                            else -> chatsController.createPrivateChat()
                        }
                    }
                )
            }

            /**
             * Returns None for None. For Some it creates the chat view model and adds it to the
             * given disposable, so clearing that slot or disposing this view model releases it.
             */
            private fun createChatViewModel(chat: Optional<ChatsController.Chat>, disposable: AddDisposable): Optional<LiveChat.ViewModel> {
                return when (chat) {
                    is Some -> Some(factory.createLiveChat(chat.value).also { disposable += it })
                    else -> None
                }
            }

            private companion object {
                /**
                 * Matches the list order from combineLatest when both chats exist: public at 0,
                 * private at 1.
                 */
                const val PAGE_PRIVATE = 1
                const val PAGE_PUBLIC = 0
            }
        }
    }
}
