/*
 * Models the states a purchase flow can report as a sealed hierarchy, so a when over it can be
 * exhaustive.
 */
package co.cytero.core.billing

sealed class BillingPurchasesStatus {

	data class Initiated(
		val price: Double,
		val currency: String,
		val bundleId: String,
		val paymentFrequency: String
	) : BillingPurchasesStatus()

	object Cancelled : BillingPurchasesStatus()

	/**
	 * Both outcomes carry the purchase record, but only Purchased adds price and currency;
	 * Restored lacks them.
	 */
	sealed class Success : BillingPurchasesStatus() {

		abstract val data: PurchaseData

		abstract val bundleId: String

		abstract val paymentFrequency: String

		data class Purchased(
			override val data: PurchaseData,
			val price: Double,
			val currency: String,
			override val bundleId: String,
			override val paymentFrequency: String
		) : Success()


		data class Restored(
			override val data: PurchaseData,
			override val bundleId: String,
			override val paymentFrequency: String
		) : Success()

	}


	/**
	 * Failure causes carry no data, so each is a singleton compared by identity.
	 */
	sealed class Failed : BillingPurchasesStatus() {
		object Disconnected : Failed()

		object Generic : Failed()

	}
}
