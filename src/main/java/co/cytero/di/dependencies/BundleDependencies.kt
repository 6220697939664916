/*
 * Declares what bundle-related code needs from its host: purchasing, subscription data, video
 * access, session type, strings, schedulers and a converter from raw purchase status to its
 * presentation form. Each method only returns an object. The interface sets no call order and
 * holds no state.
 */
package co.cytero.di.dependencies

import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.common.patterns.Mapper
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.auth.SessionTypeSource
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.video.VideoAccessProvider
import co.cytero.tvapp.domain.bundle.BundleTvDelegate
import co.cytero.videoapp.services.purchase.PurchaseService

interface BundleDependencies {
    fun providePurchaseService(): PurchaseService

    fun provideStringResources(): StringResources

    fun provideBundleTvDelegate(): BundleTvDelegate

    fun provideSubscriptionRepository(): ISubscriptionRepository

    fun provideVideoAccessProvider(): VideoAccessProvider

    fun provideSchedulersSet(): SchedulersSet

    fun provideSessionTypeSource(): SessionTypeSource

    fun providePurchaseStatusMapper(): Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>
}
