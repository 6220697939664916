/*
 * Sealed with two cases, so a when over it needs no else branch, and both cases carry just a
 * title.
 */
package co.cytero.videoapp.paywall.presentation.entities

/**
 * A perk line as shown: highlighted (the trial) or plain.
 */
sealed class PerkStatus {

    abstract val title: String

    data class Highlighted(override val title: String) : PerkStatus()

    data class Normal(override val title: String) : PerkStatus()
}
