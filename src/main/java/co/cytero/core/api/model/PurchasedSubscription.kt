/*
 * An immutable record of a purchased subscription plan. As a data class, it gets equality,
 * hashCode, copy and toString over all eleven constructor fields.
 */
package co.cytero.core.api.model

import java.util.Date

data class PurchasedSubscription(val id: String?, val purchaseId: String?,
                                 val title: String, val description: String,
                                 val isRecurring:Boolean, val purchaseStatus: String,
                                 val purchaseAvailableTo: Date?, val channels: List<String>,
                                 val planType:String,
                                 val price:String?, val annualPrice:String?)
