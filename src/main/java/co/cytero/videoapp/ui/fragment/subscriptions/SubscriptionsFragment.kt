/*
 * Shows the subscription bundles a user can buy and hands a chosen one to a confirmation screen.
 * onViewCreated binds the views, then onActivityCreated sets the title, restores saved state, and
 * either reuses the cached list or loads it again before wiring the coupon and show-all controls.
 * Loading zips the repository's bundles with the non-purchased subscriptions on an IO thread and
 * shows the result on the main thread. For an anonymous session, a purchase click stores
 * selectedBundle and starts sign-in. onActivityResult then records the outcome in isAuthSuccess,
 * and onResume opens the confirmation screen.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.core.Screen
import co.cytero.core.api.model.Subscription
import co.cytero.core.data.entity.EpgChannelId
import co.cytero.core.ui.viewmodel.bundles.BundleIdsArgs
import co.cytero.core.util.DPLog
import co.cytero.extenstions.find
import co.cytero.videoapp.EmailAuthActivity
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.SubscriptionsActivity
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.util.AlertHelper
import co.cytero.videoapp.util.ActivityUtil
import co.cytero.videoapp.util.RequestCodes
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * See subscription on TV and reuse it
 */
@Deprecated("See subscription on TV and reuse it")
class SubscriptionsFragment : BaseSubscriptionsFragment(), SubscriptionsAdapter.Listener {

    /**
     * Keys for the saved instance state Bundle. onSaveInstanceState writes each key and
     * onActivityCreated reads it back.
     */
    private companion object {
        const val KEY_BUNDLE_ARG = "bundle_ids"
        const val KEY_ALL_SUBSCRIPTIONS = "all_subscriptions"
        const val KEY_SELECTED_SUBSCRIPTION = "key_selected_subscription"
        const val KEY_AUTH_SUCCESS = "key_auth_success"
        const val KEY_FROM = "key_from"
    }

    /**
     * Injected in onCreate, which runs before onActivityCreated triggers the first request.
     */
    @Inject
    lateinit var subscriptionRepository: ISubscriptionRepository

    private lateinit var fakeActionBar: View
    private lateinit var loadingView: View
    private lateinit var subscriptionsRecyclerView: RecyclerView
    private lateinit var couponView: EditText
    private lateinit var applyCouponButton: View
    private lateinit var emptyBundlesView: View
    private lateinit var fragmentTitleView: TextView
    private lateinit var showAllBundlesButton: View
    private var subscriptionsAdapter: SubscriptionsAdapter? = null
    /**
     * The whole unfiltered list from the last load. It is reused after recreation and restored by
     * the show-all button.
     */
    private var allSubscriptions: List<SubscriptionItem>? = null
    var bundleArgs: BundleIdsArgs? = null
    private var selectedBundle: Subscription? = null
    /**
     * True once the sign-in or welcome screen returns RESULT_OK or reports its skip button. It
     * forces a reload and lets onResume open the confirmation screen.
     */
    private var isAuthSuccess = false
    /**
     * Only the value "from_live_event_inactive" changes behaviour: it hides the title.
     */
    var from: String? = null

    /**
     * False when bundleArgs is null, when it has no id list, or when that list is empty.
     */
    private val hasBundleIds: Boolean
        get() = bundleArgs?.bundleIds?.isNotEmpty() ?: false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RequestCodes.AUTH, RequestCodes.WELCOME -> {
                // A null result Intent counts as not skipped, so success then depends only on
                // resultCode.
                val skipped = data?.getBooleanExtra("EXTRA_SKIP_BUTTON_CLICKED", false) == true
                isAuthSuccess = resultCode == Activity.RESULT_OK || skipped
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscriptions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyCouponButton = view.find(R.id.applyCouponButton)
        couponView = view.find(R.id.couponView)
        emptyBundlesView = view.find(R.id.emptyBundlesView)
        fakeActionBar = view.find(R.id.fakeActionBar)
        fragmentTitleView = view.find(R.id.fragmentTitleView)
        loadingView = view.find(R.id.loadingView)
        showAllBundlesButton = view.find(R.id.showAllBundlesButton)
        subscriptionsRecyclerView = view.find(R.id.subscriptionsRecyclerView)

        // Runs here because fakeActionBar has only just been bound. onConfigurationChanged repeats
        // it on rotation.
        updateFakeActionBar()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        DPLog.checkpoint()

        // With bundle ids, the title depends on whether the playable is a channel. Without them, a
        // generic title with the app name is used.
        if (hasBundleIds) {
            val channelId = bundleArgs?.playableId
            if (channelId is EpgChannelId) {
                fragmentTitleView.setText(R.string.subscriptions_for_channel_title)
            } else {
                fragmentTitleView.setText(R.string.subscriptions_for_video_title)
            }
        } else {
            val appName = getString(R.string.app_name)
            fragmentTitleView.text = getString(R.string.subscriptions_default_title, appName)
        }

        subscriptionsRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        val dividerItemDecoration = DividerItemDecoration(activity, LinearLayoutManager.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.divider)
        // The !! throws if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(dividerDrawable!!)
        subscriptionsRecyclerView.addItemDecoration(dividerItemDecoration)

        // Restored values replace whatever bundleArgs and from the caller set before recreation.
        if (savedInstanceState != null) {
            allSubscriptions = savedInstanceState.getSerializable(KEY_ALL_SUBSCRIPTIONS) as List<SubscriptionItem>?
            bundleArgs = savedInstanceState.getParcelable(KEY_BUNDLE_ARG)
            selectedBundle = savedInstanceState.getSerializable(KEY_SELECTED_SUBSCRIPTION) as? Subscription
            isAuthSuccess = savedInstanceState.getBoolean(KEY_AUTH_SUCCESS, false)
            from = savedInstanceState.getString(KEY_FROM)
        }

        if (from == "from_live_event_inactive") {
            fragmentTitleView.visibility = View.GONE
        } else {
            fragmentTitleView.visibility = View.VISIBLE
        }

        // Copied to a local so the null check smart-casts; the property itself is a mutable var.
        val allSubscriptions = allSubscriptions
        // After a successful sign-in the cache is ignored and the list is fetched again.
        if (allSubscriptions != null && !isAuthSuccess) {
            showSubscriptions(allSubscriptions)
        } else {
            requestSubscriptions()
        }

        setupEvents()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateFakeActionBar()
    }

    private fun updateFakeActionBar() {
        fakeActionBar.visibility = if (this.isLandscape) View.VISIBLE else View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_BUNDLE_ARG, bundleArgs)
        // The list is copied into an ArrayList so that a Serializable value is stored. A null list
        // stays null.
        outState.putSerializable(KEY_ALL_SUBSCRIPTIONS, allSubscriptions?.let { ArrayList(it) })
        outState.putSerializable(KEY_SELECTED_SUBSCRIPTION, selectedBundle)
        outState.putSerializable(KEY_AUTH_SUCCESS, isAuthSuccess)
        outState.putString(KEY_FROM, from)

        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        // Cleared before use, so the pending selection is acted on at most once. If sign-in
        // failed, it is simply dropped.
        selectedBundle?.let {
            selectedBundle = null
            // Posting defers the screen change until the view's message queue runs, rather than
            // doing it inside onResume.
            if (isAuthSuccess) view?.post { showConfirmFragment(it, false, false) }
        }
    }

    override fun getLoadingProgressView(): View? {
        return loadingView
    }

    private fun requestSubscriptions() {
        // Work runs on the IO scheduler and results arrive on the main thread. On failure the
        // progress view is hidden and a toast is shown. The subscription is disposed when the
        // fragment detaches.
        val subscriptionDisposable = getSubscriptionObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items -> showSubscriptions(items) }, {
                    hideLoadingProgress()
                    AlertHelper.toast(activity, R.string.error_cannot_get_subscriptions)
                })
        disposeOnDetach(subscriptionDisposable)
    }

    private fun getSubscriptionObservable(): Single<List<SubscriptionItem>> {
        val bundles = subscriptionRepository.bundles
        // Called with null, so no narrowing argument is passed.
        val nonPurchasedSubscriptions = subscriptionRepository.getNonPurchasedSubscriptions(null)

        // An item is marked when none of the non-purchased subscriptions has its id
        val innerMapping =
                BiFunction { bundles: List<Subscription>, nonPurchases: List<Subscription>? ->
                    bundles.map { SubscriptionItem(it, nonPurchases?.none { n -> n.id == it.id } ?: false) }
                }
        // Single.zip emits only after both sources succeed; if either fails, the error path runs.
        // Example: bundles [A, B] and non-purchased [B] give A=true and B=false. A null
        // non-purchased list marks every item false.
        return Single.zip(bundles, nonPurchasedSubscriptions, innerMapping)
    }

    override fun onSubscriptionPurchaseClick(subscription: Subscription) {
        // Anonymous users must sign in first. The bundle is stored so onResume can continue after
        // the result comes back.
        if (Session.getInstance().isAnonymous) {
            selectedBundle = subscription

            val intent = Intent(context, EmailAuthActivity::class.java)
            intent.putExtra("IGNORE_PROFILE_INFO", true)
            intent.putExtra("extra_from", "from_subscription")
            intent.putExtra("EXTRA_SHOW_SKIP_BUTTON", true)
            startActivityForResult(intent, RequestCodes.AUTH)
        } else {
            // Signed-in users go straight to confirmation, with isForceBuy and the animation both
            // on.
            showConfirmFragment(subscription, true, true)
        }
    }

    private fun showSubscriptions(subs: List<SubscriptionItem>?) {
        hideLoadingProgress()
        allSubscriptions = subs

        // Emptiness is judged on the unfiltered list. A null list leaves the empty view invisible.
        if (subs != null && subs.isEmpty()) {
            emptyBundlesView.visibility = View.VISIBLE
        } else {
            emptyBundlesView.visibility = View.INVISIBLE
        }

        // When bundleArgs is set, only items whose subscription id appears in its bundle ids
        // remain. Example: ids [2] over items 1, 2, 3 keeps just item 2. Without bundleArgs the
        // full list is shown.
        val filtered = bundleArgs?.let { subs?.filter { item -> it.bundleIds.any { b -> b.id == item.subscription.id } } } ?: subs

        // The button is only ever shown here. It is hidden again solely by its own click handler.
        if (hasBundleIds) {
            showAllBundlesButton.visibility = View.VISIBLE
        }

        // A new adapter is built on every load, so the show-all handler always works on the
        // current one.
        subscriptionsAdapter = SubscriptionsAdapter(filtered ?: emptyList(), this)
        subscriptionsRecyclerView.adapter = subscriptionsAdapter
    }

    internal fun showConfirmFragment(subscription: Subscription, isForceBuy: Boolean, isAnim: Boolean) {
        val fragment = ConfirmSubscriptionFragment.newInstance(subscription, isForceBuy)

        // If the host is neither MainActivity nor SubscriptionsActivity, the fragment is created
        // but never shown.
        activity.let {
            if (it is MainActivity) {
                it.showConfirmSubscriptionScreen(fragment, isAnim)
            } else if (it is SubscriptionsActivity) {
                it.showConfirmSubscriptionScreen(fragment, isAnim)
            }
        }
    }

    override fun onBindPrice(item: Item, price: TextView, duration: TextView) {
        bindPriceForSubscription(item, price, duration)
    }

    override fun onBindBundleContent(bundleContent: TextView, item: Item) {
        bindBundleContent(bundleContent, item)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)

        // Records a screen view only when the fragment becomes visible, not when it is hidden.
        if (visible) AnalyticsHelper.goingToScreen(Screen.Subscription)
    }

    fun setupEvents() {
        // textChanges emits the current text on subscribe, so the button starts disabled when the
        // field is empty.
        val couponTextDisposable = RxTextView.textChanges(couponView)
                .subscribe({ applyCouponButton.isEnabled = (!TextUtils.isEmpty(it)) })
        disposeOnDetach(couponTextDisposable)

        // Applying a coupon hides the keyboard and reloads the whole list through the same request
        // path.
        val applyCouponDisposable = RxView.clicks(applyCouponButton)
                .subscribe {
                    ActivityUtil.hideSoftKeyboard(activity, couponView)
                    requestSubscriptions()
                }
        disposeOnDetach(applyCouponDisposable)

        // Swaps the adapter's data for the full cached list, undoing the bundle-id filter. Both !!
        // operators throw if this runs before a load has finished.
        val showAllDisposable = RxView.clicks(showAllBundlesButton).subscribe {
            showAllBundlesButton.setVisibility(View.GONE)
            subscriptionsAdapter!!.subscriptions = allSubscriptions!!
        }
        disposeOnDetach(showAllDisposable)
    }
}
