/*
 * Three read-only values; the paywall can read them but cannot change them through this type.
 */
package co.cytero.videoapp.paywall.expose.dependencies.services

/**
 * The sales funnel the paywall shows: which bundle it sells, its title and the features listed.
 */
interface ExternalFunnelProvider {

    val bundleId: String

    val title: String

    val features: List<String>
}
