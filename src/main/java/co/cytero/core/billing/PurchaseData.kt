/*
 * Immutable value record of one purchase, with equality over all five fields.
 */
package co.cytero.core.billing

data class PurchaseData(
	val sku: String,
	val originalJson: String,
	val signature: String,
	val token: String,
	val isAcknowledged: Boolean
)
