/*
 * Lists every object the paywall takes from its host: the bundle source and the funnel it sells
 * from, the purchase service, a mapper from purchase statuses to presentation statuses, string
 * resources and schedulers. The paywall reaches the rest of the app only through these provide
 * methods.
 */
package co.cytero.videoapp.paywall.expose.dependencies.di

import co.cytero.common.patterns.Mapper
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.platform.StringResources
import co.cytero.videoapp.paywall.expose.dependencies.network.ExternalSubscriptionApi
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider
import co.cytero.videoapp.services.purchase.PurchaseService

/**
 * What the paywall takes from the app; the app component implements it.
 */
interface PayWallDependencies {

    fun provideSubscriptionApi(): ExternalSubscriptionApi

    fun provideFunnelService(): ExternalFunnelProvider

    fun providePurchaseService(): PurchaseService

    fun providePurchaseStatusMapper(): Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>

    fun provideStringResources(): StringResources

    fun provideSchedulersSet(): SchedulersSet
}
