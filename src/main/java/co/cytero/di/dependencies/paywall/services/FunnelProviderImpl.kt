package co.cytero.di.dependencies.paywall.services

import co.cytero.core.api.model.Funnel
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider

/**
 * Exposes the consumer's funnel to the paywall.
 */
class FunnelProviderImpl(private val funnel: Funnel) : ExternalFunnelProvider {

    override val bundleId: String
        get() = funnel.bundleId

    override val title: String
        get() = funnel.title

    override val features: List<String>
        get() = funnel.features.toList()
}
