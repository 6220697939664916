/*
 * Adapts the subscription repository to the paywall's ExternalSubscriptionApi. It loads bundles,
 * maps them to paywall DTOs and runs the repository work on the io scheduler.
 */
package co.cytero.di.dependencies.paywall.services

import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.common.patterns.Mapper
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.api.model.Subscription
import co.cytero.videoapp.paywall.expose.dependencies.network.ExternalSubscriptionApi
import co.cytero.videoapp.paywall.expose.dependencies.network.entities.SubscriptionDto

import io.reactivex.Single

class SubscriptionApiImpl(
    private val subscriptionsRepo: ISubscriptionRepository,
    private val subscriptionsMapper: Mapper<List<Subscription>, List<SubscriptionDto>>,
    private val schedulers: SchedulersSet
) : ExternalSubscriptionApi {

    /**
     * A null mapping result becomes an empty list. subscribeOn moves the subscription onto io, but
     * no observeOn is applied, so results arrive on whatever thread the repository emits on.
     */
    override fun getSubscriptions(): Single<List<SubscriptionDto>> =
        subscriptionsRepo.getBundles()
            .map { subscriptionsMapper.map(it).orEmpty() }
            .subscribeOn(schedulers.io)
}
