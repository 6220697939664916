/*
 * Turns a list of SubscriptionItem entries into item_subscription rows. Title, description and
 * trial are filled here. Price, duration and bundle content are handed to the Listener along with
 * an Item built from the subscription. Row taps are forwarded to the Listener as purchase
 * requests, except for plans the user already owns.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.cytero.core.api.model.Subscription
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.util.ViewUtil

internal class SubscriptionsAdapter(
        subscriptions: List<SubscriptionItem>,
        private val listener: SubscriptionsAdapter.Listener
) : RecyclerView.Adapter<SubscriptionViewHolder>() {

    /**
     * Assigning a new list redraws every row through notifyDataSetChanged, with no per-item
     * diffing.
     */
    var subscriptions = subscriptions
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_subscription, parent, false)
        return SubscriptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        val item = subscriptions[holder.adapterPosition]
        val isPurchased = item.isPurchased
        val subscription = item.subscription
        ViewUtil.showHtmlText(holder.title, subscription.title)
        holder.bindDescription(subscription.description)
        holder.bindTrial(subscription, isPurchased)
        // Null channels become an empty list, so the Listener always receives a non-null channel
        // list in the Item.
        val row = Item(
                subscription.channels?.toList() ?: emptyList(),
                subscription.planType,
                subscription.price,
                subscription.annualPrice,
                isPurchased
        )
        listener.onBindPrice(row, holder.price, holder.duration)
        listener.onBindBundleContent(holder.bundleContent, row)
        // The click listener is replaced on every bind, so a reused root view never keeps the
        // previous row's subscription. Taps on purchased rows do nothing.
        holder.root.setOnClickListener {
            if (!isPurchased)
                listener.onSubscriptionPurchaseClick(subscription)
        }
    }

    override fun getItemCount() = subscriptions.size

    interface Listener {

        fun onBindPrice(item: Item, price: TextView, duration: TextView)

        fun onBindBundleContent(bundleContent: TextView, item: Item)

        fun onSubscriptionPurchaseClick(subscription: Subscription)
    }
}
