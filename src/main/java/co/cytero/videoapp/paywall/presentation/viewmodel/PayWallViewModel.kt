/*
 * Exposes paywall state to the screen as three streams: subscription info mapped to view data, a
 * video ID, and purchase status. Each stream starts on the io scheduler when the view model is
 * built and delivers on the main scheduler. Each keeps its latest value in a one-item replay
 * subject, so a subscriber that arrives later still gets it. Close clicks become navigation
 * events, and buy starts a purchase through the interactor.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel

import co.cytero.common.patterns.Mapper
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscriptionInfo
import co.cytero.videoapp.paywall.domain.interactor.PayWallInteractor
import co.cytero.videoapp.paywall.presentation.entities.PayWallViewData
import co.cytero.videoapp.services.purchase.PurchaseService
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject

class PayWallViewModel(
    private val interactor: PayWallInteractor,
    private val payWallViewDataMapper: Mapper<PayWallSubscriptionInfo, PayWallViewData>,
    private val purchaseStatusMapper: Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>,
    schedulers: SchedulersSet
) : BaseViewModel() {

    private val subscriptionInfoSubject = ReplaySubject.createWithSize<PayWallViewData>(1)
    /**
     * subscribeWith subscribes upstream right here, during construction, so the request runs once
     * however many observers attach. observeOn then moves delivery to the main thread.
     */
    val payWallViewData: Observable<PayWallViewData> =
        interactor.getSubscription()
            .map { payWallViewDataMapper.map(it) }
            .toObservable()
            .subscribeOn(schedulers.io)
            .subscribeWith(subscriptionInfoSubject)
            .observeOn(schedulers.main)


    private val videoIdSubject = ReplaySubject.createWithSize<Int>(1)
    val videoId: Observable<Int> = interactor.getVideoId()
        .toObservable()
        .subscribeOn(schedulers.io)
        .subscribeWith(videoIdSubject)
        .observeOn(schedulers.main)

    private val statusSubject = ReplaySubject.createWithSize<PresentationPurchaseStatus>(1)
    val purchaseStatus: Observable<PresentationPurchaseStatus> = interactor.purchaseStatus
        .map { purchaseStatusMapper.map(it) }
        .subscribeOn(schedulers.io)
        .subscribeWith(statusSubject)
        .observeOn(schedulers.main)

    /**
     * A publish subject keeps no history, so a Close emitted while nothing is observing is
     * dropped.
     */
    private val navigationSubject = PublishSubject.create<NavigationAction>()
    val navigationAction: Observable<NavigationAction> = navigationSubject
        .observeOn(schedulers.main)

    fun onCloseClicked() {
        navigationSubject.onNext(NavigationAction.Close)
    }

    fun buy(activity: ActivityHolder) {
        // The empty handlers ignore both success and error, and the returned disposable is passed
        // to plusAssign.
        interactor.purchase(activity)
            .subscribe({}, {})
            .plusAssign()
    }

    sealed class NavigationAction {
        object Close : NavigationAction()
    }
}
