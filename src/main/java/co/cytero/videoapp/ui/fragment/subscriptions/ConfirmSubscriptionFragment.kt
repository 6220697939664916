/*
 * Shows a confirmation screen for the one subscription passed in the arguments, binding its title,
 * channels, price and trial, then lets the user buy it or, if it is already owned, just go back.
 * Setup is split across lifecycle callbacks: onViewCreated finds the views and starts listening to
 * purchase status, and onActivityCreated reads the arguments, builds or restores itemForBinder and
 * decides whether to check ownership. Purchase status events drive the loading indicator, toasts
 * and resultCode, and a completed purchase leaves the screen through back navigation. Privacy and
 * terms links are gated: until a parental gate succeeds, a tap asks the host activity to open the
 * gate, and onParentalGateCompleted replays the click.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import android.app.Activity
import android.graphics.Color
import android.text.Annotation
import android.text.SpannableString
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.common.patterns.Mapper
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.common.presentation.models.PresentationPurchaseStatus.Cancelled
import co.cytero.common.presentation.models.PresentationPurchaseStatus.Completed
import co.cytero.common.presentation.models.PresentationPurchaseStatus.Failed
import co.cytero.common.presentation.models.PresentationPurchaseStatus.Initiated
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.core.Screen
import co.cytero.core.api.model.Subscription
import co.cytero.core.util.ActivityHolder
import co.cytero.core.util.DPLog
import co.cytero.extenstions.find
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.remote.config.IRemoteConfig
import co.cytero.videoapp.services.purchase.PurchaseService
import co.cytero.videoapp.ui.parental.gate.ParentalGateActivity
import co.cytero.videoapp.ui.util.AlertHelper
import co.cytero.videoapp.util.AnimUtil
import co.cytero.videoapp.util.UrlLinkSpan

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

@Deprecated("See subscription on TV and reuse it")
class ConfirmSubscriptionFragment : BaseSubscriptionsFragment() {

    /**
     * Injected fields are filled in onCreate, so nothing may read them before that call.
     */
    @Inject
    lateinit var schedulers: SchedulersSet
    @Inject
    lateinit var purchaseService: PurchaseService
    @Inject
    lateinit var subscriptionRepository: ISubscriptionRepository
    @Inject
    lateinit var remoteConfig: IRemoteConfig
    @Inject
    lateinit var purchaseStatusMapper: Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>


    /**
     * Holds the purchase-status and ownership-check subscriptions; it is cleared when the view
     * goes and disposed for good when the fragment is destroyed.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run here, before onViewCreated reads purchaseService and before bindTerms
        // reads remoteConfig.
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_confirm_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These lateinit view fields are read by every bind and loading method below, so they must
        // be assigned before any of them runs.
        subscriptionRoot = view.find(R.id.subscription_root)
        privacyTitle = view.find(R.id.privacyTitle)
        privacyMessage = view.find(R.id.privacyMessage)
        confirmTitle = view.find(R.id.confirmTitle)
        confirmButton = view.find(R.id.confirmButton)
        loadingView = view.find(R.id.loadingView)
        // The status handlers touch loadingView and confirmButton, so the subscription starts only
        // once those views are found.
        bindPurchaseStatus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, leaves the container usable, so the next onViewCreated can add a
        // fresh status subscription.
        disposables.clear()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing arguments bundle fails at once; newInstance always sets one.
        val args = arguments ?: throw NullPointerException("please set arguments")
        val isForceBuy = args.getBoolean(FORCE_BUY_KEY)
        // The cast throws if the key holds no Subscription.
        subscription = args.getSerializable(SUBSCRIPTION_KEY) as Subscription
        // Null channels become an empty list, so Item always gets a list.
        val channels = subscription.channels?.toList() ?: emptyList()
        holder = SubscriptionViewHolder(subscriptionRoot)
        // The first creation builds the item from the subscription; a recreation reuses the saved
        // item, so an earlier ownership result survives without a new request.
        if (savedInstanceState == null) {
            itemForBinder = Item(
                channels,
                subscription.planType,
                subscription.price,
                subscription.annualPrice
            )
        } else {
            itemForBinder = savedInstanceState.getSerializable(ITEM_FOR_BINDER_KEY) as Item
        }
        bindSubscriptionItem()
        bindTerms()
        // A fresh start runs the ownership check, or skips it for force buy; a restored item
        // already carries isPurchase, so only the texts are refreshed.
        if (savedInstanceState == null) {
            initSubscriptionItem(isForceBuy, subscription)
        } else {
            updateText()
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.goingToScreen(Screen.ConfirmSubscription)
    }

    /**
     * Maps raw service statuses to presentation statuses and handles them on the main scheduler,
     * since every branch touches views. Initiated and Cancelled only toggle loading; Completed and
     * Failed also toast their message, and Completed alone sets RESULT_OK and navigates back.
     */
    private fun bindPurchaseStatus() {
        disposables.add(purchaseService.status
            .map(purchaseStatusMapper::map)
            .observeOn(schedulers.main)
            .subscribeNoErrors {
                when (it) {
                    Initiated -> startLoading()
                    Cancelled -> finishLoading()
                    is Completed -> {
                        finishLoading()
                        AlertHelper.toast(this, it.message)
                        resultCode = Activity.RESULT_OK
                        activity?.onBackPressed()
                    }
                    is Failed -> {
                        finishLoading()
                        AlertHelper.toast(this, it.message)
                    }
                }
            })
    }

    private lateinit var subscription: Subscription
    private lateinit var holder: SubscriptionViewHolder
    private lateinit var itemForBinder: Item
    private lateinit var subscriptionRoot: View
    private lateinit var privacyTitle: TextView
    private lateinit var privacyMessage: TextView
    private lateinit var confirmTitle: TextView
    private lateinit var confirmButton: View
    private lateinit var loadingView: View
    /**
     * Set by onParentalGateCompleted; once true, both link spans open their URL directly instead
     * of asking for the gate.
     */
    var isCompletedParentalGate = false
    /**
     * Read by the host after the screen closes; it becomes RESULT_OK when a purchase completes or
     * the item is found already owned.
     */
    var resultCode = 0
        private set
    /**
     * Both spans are assigned in bindTerms only when the string resource holds the matching
     * annotation.
     */
    private lateinit var privacyLinkSpan: UrlLinkSpan
    private lateinit var termsLinkSpan: UrlLinkSpan

    private fun bindSubscriptionItem() {
        holder.title.text = subscription.title
        holder.bindDescription(subscription.description)
        bindBundleContent(holder.bundleContent, itemForBinder)
    }

    /**
     * Builds the privacy caption from an annotated string resource: each Annotation whose key is
     * "link" marks a range, and its value chooses the URL span laid over it. For example, a range
     * annotated link=privacyPolicy gets a span for the remote config privacyUrl; any other value
     * leaves its range unlinked.
     */
    private fun bindTerms() {
        val context = requireContext()
        val accentColor = ContextCompat.getColor(context, R.color.accent2)
        // The cast relies on the resource containing markup, which makes getText return a
        // SpannedString.
        val spanned = getText(R.string.confirm_privacy_title) as SpannedString
        // Annotations are read from the original text, while the link spans go onto this mutable
        // copy.
        val spannableString = SpannableString(spanned)
        spanned
            .getSpans(0, spanned.length, Annotation::class.java)
            .filter { it.key == "link" }
            .forEach {
                when (it.value) {
                    "privacyPolicy" -> {
                        privacyLinkSpan =
                                object : UrlLinkSpan(
                                    context,
                                    accentColor,
                                    remoteConfig.getData().privacyUrl
                                ) {
                                    override fun onClick(widget: View) {
                                        // The gate flag is checked at tap time, so a later gate
                                        // success enables direct opening without rebuilding the
                                        // spans.
                                        if (isCompletedParentalGate) {
                                            super.onClick(widget)
                                        } else {
                                            openParentalGateScreen(PRIVACY_REQUEST)
                                        }
                                    }
                                }
                        // The link covers exactly the annotated range, and
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside it.
                        spannableString.setSpan(
                            privacyLinkSpan,
                            spanned.getSpanStart(it),
                            spanned.getSpanEnd(it),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    "termsOfServices" -> {
                        termsLinkSpan =
                                object : UrlLinkSpan(
                                    context,
                                    accentColor,
                                    remoteConfig.getData().termsUrl
                                ) {
                                    override fun onClick(widget: View) {
                                        if (isCompletedParentalGate) {
                                            super.onClick(widget)
                                        } else {
                                            openParentalGateScreen(TERMS_REQUEST)
                                        }
                                    }
                                }
                        spannableString.setSpan(
                            termsLinkSpan,
                            spanned.getSpanStart(it),
                            spanned.getSpanEnd(it),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        // Taps reach clickable spans only through LinkMovementMethod; the transparent highlight
        // hides the selection colour after a tap.
        privacyTitle.movementMethod = LinkMovementMethod.getInstance()
        privacyTitle.setText(spannableString, TextView.BufferType.SPANNABLE)
        privacyTitle.setHighlightColor(Color.TRANSPARENT)
        privacyMessage.text = getString(R.string.confirm_privacy_message, getString(R.string.app_name))
    }

    /**
     * If the host activity is not a ParentalGateActivity, nothing happens and the link stays
     * inert.
     */
    internal fun openParentalGateScreen(requestCode: Int) {
        (activity as? ParentalGateActivity)?.openParentalGateScreen(requestCode)
    }

    /**
     * Force buy skips the lookup and shows the buy state at once. Otherwise the purchased bundles
     * are flattened and filtered by this subscription's id; any match sets the flag, and on
     * completion the item is rebuilt with that flag before the texts update.
     */
    private fun initSubscriptionItem(isForceBuy: Boolean, subscription: Subscription) {
        if (isForceBuy) {
            updateText()
            return
        }
        // The callbacks record a match here; a bundle list without this id leaves it false.
        val isPurchased = AtomicBoolean(false)
        disposables.add(subscriptionRepository
            .getPurchasedBundles()
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { startLoading() }
            .map { it.items ?: emptyList() }
            .flatMapIterable { it }
            .filter { it.id == subscription.id }
            .subscribe({ isPurchased.set(true) }, { throwable ->
                DPLog.e(throwable, throwable.message)
                isPurchased.set(false)
            }) {
                itemForBinder = Item(itemForBinder, isPurchased.get())
                updateText()
            })
    }

    /**
     * loadingView and confirmButton are swapped, so the button is hidden while loading is shown.
     */
    private fun startLoading() {
        AnimUtil.showWithFade(loadingView)
        AnimUtil.hideWithFade(confirmButton)
    }

    private fun finishLoading() {
        AnimUtil.hideWithFade(loadingView)
        AnimUtil.showWithFade(confirmButton)
    }

    /**
     * The owned state sets RESULT_OK, shows the already-purchased title, makes the button just go
     * back and hides the trial and privacy texts. The other state binds the trial and makes the
     * button start a purchase. The price is bound in both states.
     */
    private fun updateText() {
        finishLoading()
        AnimUtil.showWithFade(confirmTitle)
        if (itemForBinder.isPurchase) {
            resultCode = Activity.RESULT_OK
            confirmTitle.setText(R.string.already_purchase)
            confirmButton.setOnClickListener { activity?.onBackPressed() }
            AnimUtil.hideWithFade(holder.trial)
            AnimUtil.hideWithFade(privacyTitle)
            AnimUtil.hideWithFade(privacyMessage)
        } else {
            holder.bindTrial(subscription, itemForBinder.isPurchase)
            confirmTitle.setText(R.string.confirm_purchase)
            confirmButton.setOnClickListener {
                val paymentFrequency = subscription.paymentFrequency
                // The tap does nothing when the subscription has no payment frequency or the
                // fragment has no activity.
                if (paymentFrequency != null) {
                    activity?.let { activity ->
                        startLoading()
                        purchaseService.purchaseItem(
                            PurchaseService.PurchaseRequest(
                                activity = ActivityHolder.Impl(activity),
                                sku = subscription.productId,
                                bundleId = subscription.id,
                                paymentFrequency = paymentFrequency,
                            )
                        )
                    }

                }
            }
            AnimUtil.showWithFade(holder.trial)
            AnimUtil.showWithFade(privacyTitle)
            AnimUtil.showWithFade(privacyMessage)
        }
        bindPriceForSubscription(itemForBinder, holder.price, holder.duration)
    }

    /**
     * Saving itemForBinder lets a recreated fragment keep the ownership flag.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(ITEM_FOR_BINDER_KEY, itemForBinder)
        super.onSaveInstanceState(outState)
    }

    /**
     * Animation resource used instead of nextAnim, and only when this fragment exits.
     */
    var exitAnim: Int? = null

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return try {
            // The custom exit animation only replaces the default one when leaving
            val anim = exitAnim?.run { if (!enter) this else null } ?: nextAnim
            AnimationUtils.loadAnimation(activity, anim)
        } catch (e: Exception) {
            // loadAnimation throws for an id that is not an animation resource, such as 0, and
            // this falls back to the default.
            super.onCreateAnimation(transit, enter, nextAnim)
        }
    }

    /**
     * Marks the gate as passed and replays the tap on the span matching the request code; other
     * codes only set the flag. privacyTitle is passed as the widget because both spans sit in it.
     */
    fun onParentalGateCompleted(requestCode: Int) {
        isCompletedParentalGate = true
        when (requestCode) {
            TERMS_REQUEST -> termsLinkSpan.onClick(privacyTitle)
            PRIVACY_REQUEST -> privacyLinkSpan.onClick(privacyTitle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // dispose, unlike clear, also makes the container reject any later additions.
        disposables.dispose()
    }

    companion object {
        /**
         * Request codes sent to the parental gate and matched again in onParentalGateCompleted.
         */
        @JvmField
        val TERMS_REQUEST: Int = 5322

        @JvmField
        val PRIVACY_REQUEST: Int = 5323

        private const val SUBSCRIPTION_KEY = "subscription_key"
        private const val FORCE_BUY_KEY = "force_buy_key"
        private const val ITEM_FOR_BINDER_KEY = "item_for_binder_key"

        @JvmStatic
        fun newInstance(subscription: Subscription, isForceBuy: Boolean = false): ConfirmSubscriptionFragment {
            val fragment = ConfirmSubscriptionFragment()
            val bundle = Bundle()
            bundle.putSerializable(SUBSCRIPTION_KEY, subscription)
            bundle.putBoolean(FORCE_BUY_KEY, isForceBuy)
            fragment.arguments = bundle
            return fragment
        }
    }
}
