/*
 * Serializable description of a plan: its channels, plan type, prices and purchase state.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import java.io.Serializable

data class Item(
    val channels: List<String>,
    val planType: String,
    val price: String?,
    val annualPrice: String?,
    val isPurchase: Boolean = false
) : Serializable {
    /**
     * Copies an item with a new purchase flag.
     */
    constructor(item: Item, isPurchase: Boolean) : this(
        item.channels,
        item.planType,
        item.price,
        item.annualPrice,
        isPurchase
    )
}
