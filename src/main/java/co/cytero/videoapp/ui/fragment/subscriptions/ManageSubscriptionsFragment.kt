/*
 * Lists the user's purchased subscriptions and lets recurring ones be cancelled. When the activity
 * is created, it loads purchased bundles from the injected repository, hands them to the adapter
 * and shows the empty view if none came back. Each row's cancel control asks for confirmation,
 * then calls the repository's unsubscribe and, on success, reloads the whole list. Every Rx
 * subscription the fragment starts is handed to the base class's disposeOnDetach. The repository
 * is injected in onCreate, which must run before any load.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.core.api.model.PurchasedSubscription
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.util.AlertHelper
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.DateFormat
import javax.inject.Inject

class ManageSubscriptionsFragment : BaseSubscriptionsFragment() {
    @Inject
    lateinit var subscriptionRepository: ISubscriptionRepository

    internal inner class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title = itemView.findViewById<TextView>(R.id.title)
        var content = itemView.findViewById<TextView>(R.id.content)
        var status = itemView.findViewById<TextView>(R.id.status)
        var cancelContainer = itemView.findViewById<View>(R.id.cancel_container)
        var cancel = itemView.findViewById<View>(R.id.cancel)
        var price = itemView.findViewById<TextView>(R.id.price)
        // Click subscription of the currently bound item, dropped on rebind
        var cancelDisposable: Disposable? = null
        /**
         * Picks one of three states. A non-recurring item hides both status and cancel. A
         * "canceled" item shows the canceled text, adds the end date when one is known, and hides
         * cancel. Any other recurring status shows only the cancel control.
         */
        fun bindStatus(sub: PurchasedSubscription) {
            if (!sub.isRecurring) {
                cancelContainer.visibility = View.GONE
                status.visibility = View.GONE
            } else if (sub.purchaseStatus == "canceled") {
                val builder = StringBuilder()
                builder.append(getString(R.string.sub_canceled))
                // If the end date fails to format, the error is logged and the status keeps just
                // the canceled text.
                if (sub.purchaseAvailableTo != null) try {
                    val df = DateFormat.getDateInstance(DateFormat.DEFAULT)
                    builder.append(getString(R.string.sub_ends_format, df.format(sub.purchaseAvailableTo)))
                } catch (e: Exception) {
                    DPLog.e(e, e.message)
                }
                status.text = builder.toString()
                status.visibility = View.VISIBLE
                cancelContainer.visibility = View.GONE
            } else {
                status.visibility = View.GONE
                cancelContainer.visibility = View.VISIBLE
            }
        }
    }

    internal inner class SubscriptionsAdapter : RecyclerView.Adapter<SubscriptionViewHolder>() {
        private var items: List<PurchasedSubscription>? = null
        internal fun setSubscriptions(subscriptions: List<PurchasedSubscription>) {
            items = subscriptions
            // The list is replaced whole and every visible row is rebound; there is no per-item
            // diffing.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
            val itemView = LayoutInflater.from(activity).inflate(R.layout.item_purchased_subscription, parent, false)
            return SubscriptionViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
            // With no list set yet, nothing is bound. getItemCount reports 0 in that case, so this
            // guard is not normally reached.
            if (items == null) return
            val c = items!![position] ?: return
            holder.title.text = c.title
            holder.bindStatus(c)
            val item = Item(c.channels, c.planType, c.price, c.annualPrice)
            bindBundleContent(holder.content, item)
            bindPriceForPurchased(item,
                    holder.price)
            // A recycled holder keeps its old click chain. Without this dispose, one tap would run
            // the chain for the previously shown item as well and could cancel it.
            holder.cancelDisposable?.dispose()
            // Each tap opens a confirm dialog. Only a true answer calls unsubscribe, with the item
            // captured at bind time.
            holder.cancelDisposable = RxView.clicks(holder.cancel)
                    .flatMap { AlertHelper.confirm(activity, R.string.cancel_subscription_confirm) }
                    .subscribe { confirmed ->
                        if (confirmed) {
                            unsubscribe(c)
                        }
                    }
        }

        override fun getItemCount(): Int {
            // A null list counts as empty, so the RecyclerView shows no rows until the first load
            // arrives.
            return if (items == null) 0 else items!!.size
        }

    }

    private val adapter: SubscriptionsAdapter =
            SubscriptionsAdapter()

    private lateinit var subscriptionsView: RecyclerView
    private lateinit var loadingView: View
    private lateinit var emptyView: View

    private lateinit var fakeActionBar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before onActivityCreated, because reading the lateinit subscriptionRepository
        // before injection throws.
        val app = CyteroApplication.getInstance()
        app.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_manage_subscriptions, container, false)
        subscriptionsView = v.findViewById(R.id.subscriptions)
        loadingView = v.findViewById(R.id.loadingView)
        emptyView = v.findViewById(R.id.empty)
        fakeActionBar = v.findViewById(R.id.fakeActionBar)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateFakeActionBar()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Subscriptions are loaded whenever the view is made: a restored fragment's adapter is new
        // and empty.
        requestPurchasedSubscriptions()
        val manager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        subscriptionsView.layoutManager = manager
        // The adapter field lives as long as the fragment, so a recreated view reattaches the same
        // adapter.
        subscriptionsView.adapter = adapter
        val dd = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.divider)!!
        // Alpha 128 out of 255 draws the divider at roughly half opacity.
        drawable.alpha = 128
        dd.setDrawable(drawable)
        subscriptionsView.addItemDecoration(dd)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateFakeActionBar()
    }

    private fun updateFakeActionBar() {
        // The in-layout bar is shown only in landscape and is recomputed on each configuration
        // change.
        fakeActionBar.visibility = if (isLandscape) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        val ab = (activity as AppCompatActivity)
                .supportActionBar
        // Set on every start so the title returns after another screen changes it.
        ab?.title = getString(R.string.subscriptions_ab_title)
    }

    override fun getLoadingProgressView(): View? {
        return loadingView
    }

    private fun requestPurchasedSubscriptions() {
        showLoadingProgress()
        // The loading indicator is shown first and is hidden on both the success and the error
        // path.
        val d = subscriptionRepository.purchasedBundles
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.items ?: ArrayList() }
                .subscribe({ subscriptions: List<PurchasedSubscription> ->
                    hideLoadingProgress()
                    adapter.setSubscriptions(subscriptions)
                    // Example: zero subscriptions show the empty view; three hide it.
                    emptyView.visibility = if (subscriptions.isEmpty()) View.VISIBLE else View.GONE
                }) { error: Throwable? ->
                    hideLoadingProgress()
                    // On error the adapter keeps whatever list it showed before, and only a toast
                    // is shown.
                    AlertHelper.toast(activity, R.string.error_cannot_get_purchased_subscriptions)
                }
        disposeOnDetach(d)
    }

    private fun unsubscribe(item: PurchasedSubscription) {
        val pd = AlertHelper.showModalLoading(activity)
        // Without a purchaseId no request is sent; the modal is dismissed and the same error toast
        // is shown.
        val sid = item.purchaseId
        if (sid != null) {
            val d = subscriptionRepository.unsubscribe(sid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        pd.dismiss()
                        // Reloading after success lets the row pick up its new status from the
                        // repository, for example the canceled text and end date.
                        requestPurchasedSubscriptions()
                    }) {
                        pd.dismiss()
                        AlertHelper.toast(activity, R.string.error_unsubscription)
                    }
            disposeOnDetach(d)
        } else {
            pd.dismiss()
            AlertHelper.toast(activity, R.string.error_unsubscription)
        }
    }
}
