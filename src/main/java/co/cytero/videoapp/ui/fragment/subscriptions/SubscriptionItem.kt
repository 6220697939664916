/*
 * Pairs a subscription with its purchased flag and is Serializable as a whole.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import co.cytero.core.api.model.Subscription
import java.io.Serializable

data class SubscriptionItem (val subscription: Subscription, val isPurchased: Boolean) : Serializable {
}
