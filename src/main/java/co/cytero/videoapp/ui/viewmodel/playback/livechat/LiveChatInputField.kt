/*
 * Drives a live chat text input through a passive view contract, an Android implementation of it,
 * and a view model that joins view events with chat and profile data. When it is built, the view
 * model starts three independent flows. The first uses the chat-enabled state to set focusability
 * and hint, and to send input clicks to the login or profile screen. The second computes the
 * remaining character count from text changes. The third turns send clicks into chat requests and
 * toggles progress and the send button while a request runs. Every subscription is added to the
 * view model with +=.
 */
package co.cytero.videoapp.ui.viewmodel.playback.livechat

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.chat.ChatMessageRequest
import co.cytero.core.data.chat.ChatMessagesEnabledProvider
import co.cytero.core.data.chat.ChatService
import co.cytero.core.data.entity.chat.ChatMessagesEnabled
import co.cytero.core.data.entity.profile.UserNames
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.core.data.profile.UserIdSource
import co.cytero.core.data.profile.UserNameSource
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.DO_NOTHING
import co.cytero.extenstions.find
import co.cytero.extenstions.hideKeyboard
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.mapToLatestFrom
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.EmailAuthActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsActivity
import com.gojuno.koptional.rxjava2.filterSome
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import kotlin.math.max

object LiveChatInputField {

    /**
     * The view model only subscribes to these observables and calls these setters; the view holds
     * no chat logic of its own.
     */
    interface View {

        val onSendClicked: Observable<Unit>

        val onInputFieldClicked: Observable<Unit>

        fun setProgressVisibility(visible: Boolean)

        fun setSendButtonVisibility(visible: Boolean)

        fun setFocusableInput(focusable: Boolean)

        fun getText(): String

        fun setText(text: String?)

        val textChanges: Observable<String>

        fun clearText()

        fun setHint(hint: String)

        fun setError(error: String?)

        fun hideKeyboard()

        fun setSendButtonEnabled(enabled: Boolean)
        fun setLeftCountLabel(text: String)
        fun setLeftCountTextColor(color: Int)
        fun setLeftCountLabelVisibility(visible: Boolean)

        fun showLoginScreen()

        fun showFillProfileScreen()

        /**
         * Views are looked up by id from the given ViewGroup, so the layout must contain all four
         * ids. The navigation methods cast the context to Activity, so the ViewGroup must be
         * inflated with an Activity context.
         */
        class Impl(
            private val view: ViewGroup
        ) : View {

            private val editText = view.find<EditText>(R.id.input_field)
            private val progress = view.find<android.view.View>(R.id.loading_indicator)
            private val sendButtonView = view.find<android.view.View>(R.id.send_button)
            private val leftCountView = view.find<TextView>(R.id.count_left)

            override val onSendClicked = sendButtonView.clicks()

            override val onInputFieldClicked = editText.clicks()

            // share lets every subscriber use one text watcher instead of one each.
            override val textChanges = editText.textChanges().map { it.toString() }.share()

            // The field is disabled while progress shows, so the text cannot change between the
            // send click and the success handler that clears it.
            override fun setProgressVisibility(visible: Boolean) {
                progress.setVisibilityWithFade(visible)
                editText.isEnabled = !visible
            }

            override fun setSendButtonVisibility(visible: Boolean) {
                sendButtonView.setVisibilityWithFade(visible)
            }

            override fun setFocusableInput(focusable: Boolean) {
                editText.isFocusable = focusable
                editText.isFocusableInTouchMode = focusable
            }

            override fun getText() = editText.text.toString()

            override fun setText(text: String?) {
                editText.setText(text)
            }

            override fun clearText() {
                editText.setText("")
            }

            override fun setHint(hint: String) {
                editText.hint = hint
            }

            override fun setError(error: String?) {
                editText.error = error
            }

            override fun hideKeyboard() {
                editText.hideKeyboard()
            }

            override fun setSendButtonEnabled(enabled: Boolean) {
                sendButtonView.isEnabled = enabled
            }

            override fun setLeftCountLabel(text: String) {
                leftCountView.text = text
            }

            override fun setLeftCountTextColor(color: Int) {
                // The argument is a color resource id, resolved against the label's own context.
                leftCountView.setTextColor(ContextCompat.getColor(leftCountView.context, color))
            }

            override fun setLeftCountLabelVisibility(visible: Boolean) {
                leftCountView.setVisibilityWithFade(visible)
            }

            override fun showLoginScreen() {
                val intent = Intent(view.context, EmailAuthActivity::class.java)
                intent.putExtra("IGNORE_PROFILE_INFO", true)
                intent.putExtra("extra_from", "from_live_chat")
                (view.context as Activity).startActivity(intent)
            }

            // The transition override comes right after startActivity so that it applies to this
            // launch.
            override fun showFillProfileScreen() {
                (view.context as Activity).startActivity(Intent(view.context, EditDetailsActivity::class.java))
                (view.context as Activity).overridePendingTransition(R.anim.slide_in_up,R.anim.fade_out)
            }



        }
    }


    interface ViewModel : Disposable {

        class Impl(
            private val view: View,
            private val chatService: ChatService,
            private val schedulersSet: SchedulersSet,
            chatMessagesEnabledProvider: ChatMessagesEnabledProvider,
            private val userNameSource: UserNameSource,
            private val userIdSource: UserIdSource,
            private val timeDateFormatter: TimeDateFormatter,
            private val stringResources: StringResources,
            private val handleBanned : Boolean,
        ) : BaseViewModel(), ViewModel {

            /**
             * replay(1).refCount() lets the three subscribers below share one upstream
             * subscription. The input-click flow can then map each click to the latest state it
             * has already seen.
             */
            private val chatMessagesEnabled = chatMessagesEnabledProvider.provideChatMessagesEnabled()
                .replay(1)
                .refCount()

            /**
             * The three flows do not depend on each other, so their order only decides which one
             * subscribes first.
             */
            init {
                observeChatMessagesEnabled()
                observeLeftCounts()
                observeSendingMessages()

                // Disposing the view model also hides the keyboard.
                this += Observables.doOnDispose {
                    view.hideKeyboard()
                }
            }

            private fun observeSendingMessages() {
                // The text is read when the click happens. With withLatestFrom, a click is dropped
                // until both the user name and the id have emitted a present value. share stops
                // the two branches below from each subscribing to clicks and sources again.
                val messageSendRequests = view.onSendClicked
                    .map { view.getText() }
                    .withLatestFrom(
                        userNameSource.userName.filterSome(),
                        userIdSource.id.filterSome(),
                        Function3<String, UserNames, String, ChatMessageRequest> { message, displayName, userId ->
                            ChatMessageRequest(displayName.displayName, userId, message)
                        }
                    )
                    .share()

                // Each request emits true, and each result from the service emits false. This
                // happens on failure too, so progress always ends, but only a Success clears the
                // text. switchMap drops a request still in flight when a new click comes.
                val sendingInProgress = Observable.merge(
                    messageSendRequests.map { true },
                    messageSendRequests.switchMap { chatService.sendMessage(it) }
                        .observeOn(schedulersSet.main)
                        .doOnNext { if (it is NetworkResult.Success) view.clearText() }
                        .map { false }
                )
                    .distinctUntilChanged()
                    .share()

                // startWith(false) sets the start state before any click, with progress hidden and
                // the input enabled.
                this += sendingInProgress
                    .startWith(false)
                    .distinctUntilChanged()
                    .observeOn(schedulersSet.main)
                    .subscribeNoErrors(view::setProgressVisibility)

                // This is the inverse of the progress flag, so the send button is hidden exactly
                // while progress shows.
                this += sendingInProgress
                    .startWith(false)
                    .map { visible -> !visible }
                    .distinctUntilChanged()
                    .observeOn(schedulersSet.main)
                    .subscribeNoErrors(view::setSendButtonVisibility)
            }

            private fun observeChatMessagesEnabled() {


                // Since && binds tighter than ||, a banned user can still focus the field when
                // handleBanned is false. Anonymous and EmptyName always stay unfocusable, so a tap
                // reaches the click handler below. The field starts unfocusable until the first
                // state arrives.
                this += chatMessagesEnabled
                    .map { it is ChatMessagesEnabled.Enabled || !handleBanned && it is ChatMessagesEnabled.Disabled.Banned }
                    .startWith(false)
                    .distinctUntilChanged()
                    .observeOn(schedulersSet.main)
                    .subscribeNoErrors(view::setFocusableInput)

                // Without ban handling the hint is set once. Otherwise it follows the state. A ban
                // with an end time shows that time as a medium date and a short time. A ban
                // without one shows the plain banned hint, and every other state shows the default
                // hint.
                if (!handleBanned) view.setHint( stringResources.getString(R.string.chat_editor_hint) )
                else this += chatMessagesEnabled
                    .map { enabled ->
                        when(enabled) {
                            is ChatMessagesEnabled.Disabled.Banned -> enabled.until
                                ?.run {stringResources.getString(
                                    R.string.chat_editor_hint_banned_until,
                                    timeDateFormatter.formatDateTime(this, TimeDateFormatter.Type.Medium, TimeDateFormatter.Type.Short)
                                )}
                                ?: stringResources.getString(R.string.chat_editor_hint_banned)
                            else -> stringResources.getString(R.string.chat_editor_hint)
                        }
                    }
                    .distinctUntilChanged()
                    .observeOn(schedulersSet.main)
                    .subscribeNoErrors(view::setHint)
                

                // Each tap is paired with the latest state. Only the two states that make the
                // field unfocusable lead to another screen.
                this += view.onInputFieldClicked.mapToLatestFrom(chatMessagesEnabled)
                    .subscribeNoErrors {
                        when (it) {
                            ChatMessagesEnabled.Disabled.Anonymous -> view.showLoginScreen()
                            ChatMessagesEnabled.Disabled.EmptyName -> view.showFillProfileScreen()
                            is ChatMessagesEnabled.Disabled.Banned -> DO_NOTHING
                            ChatMessagesEnabled.Enabled -> DO_NOTHING
                        }
                    }
            }

            private fun observeLeftCounts() {
                // startWith(getText()) fills the counter before any typing. For example, 150
                // characters give 140 − 150 = −10. Then the label turns red, send is disabled and
                // the label shows. The floor of −999 keeps very long pastes, such as 2000
                // characters, at −999 instead of −1860.
                val leftCount = view.textChanges
                    .startWith(view.getText())
                    .map { MAX_MESSAGE_LENGTH - it.length }
                    .map { max(it, -999) }
                    .replay(1).refCount()

                this += leftCount
                    .distinctUntilChanged()
                    .subscribeNoErrors { view.setLeftCountLabel(it.toString() )}

                // Any negative count, meaning over the limit, uses red.
                this += leftCount.map { if (it < 0) R.color.red else R.color.chat_editor_placeholder }
                    .distinctUntilChanged()
                    .subscribeNoErrors(view::setLeftCountTextColor)

                // 0 until 140 covers 0..139, so send is enabled from 1 to 140 characters. Empty
                // text gives 140 and disables it.
                this += leftCount
                    .map { it in 0 until MAX_MESSAGE_LENGTH }
                    .distinctUntilChanged()
                    .subscribeNoErrors(view::setSendButtonEnabled)

                // With a limit of 20, the label appears once the text reaches 120 characters and
                // stays visible past the maximum.
                this += leftCount.map { it <= LEFT_COUNT_LABEL_VISIBILITY_LIMIT}
                .distinctUntilChanged()
                .subscribeNoErrors(view::setLeftCountLabelVisibility)
            }
        }

        companion object {
            /**
             * Length is measured in String.length units, the same way as in observeLeftCounts.
             */
            const val MAX_MESSAGE_LENGTH = 140
            const val LEFT_COUNT_LABEL_VISIBILITY_LIMIT = 20
        }
    }

}
