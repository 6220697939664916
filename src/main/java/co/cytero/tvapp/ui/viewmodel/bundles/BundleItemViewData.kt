/*
 * Turns one Subscription into display-ready data for a bundle row: title, description, a Price
 * variant, optional trial text and the ids needed to buy it. create is the only public entry; it
 * calls formatPrice and formatTrial, and both check isPurchased first, so a bought bundle shows
 * Price.Purchased and no trial. All text comes from StringResources.
 */
package co.cytero.tvapp.ui.viewmodel.bundles

import co.cytero.core.api.model.Subscription
import co.cytero.core.data.entity.BundleId
import co.cytero.core.data.platform.StringResources
import co.cytero.videoapp.R

data class BundleItemViewData (
        val title: String,
        val subtitle: String?,
        val price: Price,
        val trial: String?,
        val bundleId: BundleId,
        val subscription: Subscription,
        val selectedByDefault: Boolean,
        val isPurchased: Boolean
) {

    /**
     * Purchased is used when the bundle is already bought, Available holds the formatted amount
     * plus a period suffix, and Unavailable is used for any plan type not matched in formatPrice.
     */
    sealed class Price {
        object Purchased: Price()
        data class Available(val price: String, val duration: String): Price()
        object Unavailable: Price()
    }

    companion object {

        /**
         * Returns an empty string when value is null or the resource lookup gives null; otherwise
         * value is inserted into the usd_format string.
         */
        private fun formatMoney(value: String?, res: StringResources): String {
            if (value == null) return ""
            return res.getString(R.string.usd_format, value) ?: ""
        }

        /**
         * isPurchased wins over plan type; annual plans read annualPrice with per_year, monthly
         * plans read price with per_month, and one-time plans read price with an empty duration.
         */
        private fun formatPrice(data: Subscription, isPurchased: Boolean, res: StringResources): Price {
            if (isPurchased) { return Price.Purchased }

            return when {
                data.planType == Subscription.PLAN_ANNUAL ->
                    Price.Available(formatMoney(data.annualPrice, res), res.getString(R.string.per_year))
                data.planType == Subscription.PLAN_MONTHLY ->
                    Price.Available(formatMoney(data.price, res), res.getString(R.string.per_month))
                // The trim drops leading and trailing spaces and control characters, so " 9.99\n"
                // becomes "9.99" before formatting.
                data.planType == Subscription.PLAN_ONE_TIME ->
                    Price.Available(formatMoney(data.price?.trim { it <= ' ' }, res), "")
                else ->
                    Price.Unavailable
            }
        }

        /**
         * Trial text is built only for a positive trialDuration on a bundle not yet bought;
         * trialDuration 7 fills trial_format with 7, while 0 or a purchased bundle gives null.
         */
        private fun formatTrial(sub: Subscription, isPurchased: Boolean, res: StringResources): String? {
            return if (sub.trialDuration > 0 && !isPurchased)
                res.getString(R.string.trial_format, sub.trialDuration)
            else null
        }

        /**
         * bundleId wraps data.id, and the whole Subscription is kept so a later purchase can read
         * productId and paymentFrequency.
         */
        fun create(
                data: Subscription,
                isPurchased: Boolean,
                selectedByDefault: Boolean,
                stringResources: StringResources): BundleItemViewData {
            return BundleItemViewData(
                    title = data.title,
                    subtitle = data.description,
                    price = formatPrice(data, isPurchased, stringResources),
                    trial = formatTrial(data, isPurchased, stringResources),
                    selectedByDefault = selectedByDefault,
                    subscription = data,
                    bundleId = BundleId(data.id),
                    isPurchased = isPurchased
            )
        }
    }

}
