/*
 * Caches the views of one subscription row, looked up once when the holder is built, and fills the
 * description and trial label for a given plan. The adapter writes the other fields directly on
 * each bind.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.cytero.core.api.model.Subscription
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.util.ViewUtil

internal class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val root: View = itemView.findViewById(R.id.subscription_root) as View
    val title: TextView = itemView.findViewById(R.id.title) as TextView
    val description: TextView = itemView.findViewById(R.id.description) as TextView
    val bundleContent: TextView = itemView.findViewById(R.id.bundle_content) as TextView
    val price: TextView = itemView.findViewById(R.id.price) as TextView
    val duration: TextView = itemView.findViewById(R.id.duration) as TextView
    val trial: TextView = itemView.findViewById(R.id.trial) as TextView

    /**
     * A null text hides the view, and other text is rendered as HTML. Visibility is set in both
     * branches because a reused holder may still carry the state from its last row.
     */
    fun bindDescription(text: String?) {
        if (text == null) {
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
            ViewUtil.showHtmlText(description, text)
        }
    }

    fun bindTrial(sub: Subscription, isPurchased: Boolean) {
        val res = itemView.resources
        val days = sub.trialDuration
        // The label shows only for a positive trial on an unpurchased plan. For example, a
        // trialDuration of 7 formats R.string.trial_format with 7, while 0 or a purchased plan
        // hides it.
        if (days > 0 && !isPurchased) {
            val trialDuration = res.getString(R.string.trial_format, days)
            val s = " $trialDuration "
            trial.text = s
            trial.requestLayout()
            trial.visibility = View.VISIBLE
        } else {
            trial.visibility = View.GONE
        }
    }
}
