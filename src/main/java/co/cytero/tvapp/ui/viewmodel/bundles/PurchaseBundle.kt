/*
 * Runs one bundle purchase and reports how it ends. Constructing ViewModel.Impl subscribes to the
 * purchase service status first, then calls purchaseItem. Each status is mapped to a presentation
 * status, observed on the main scheduler, and turned into a toast and a Result. View.Impl shows a
 * progress dialog the user cannot cancel as soon as it is created. dispose on the view model
 * dismisses that dialog.
 */
package co.cytero.tvapp.ui.viewmodel.bundles

import android.content.Context

import co.cytero.common.patterns.Mapper
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import co.cytero.videoapp.services.purchase.PurchaseService
import co.cytero.videoapp.ui.util.AlertHelper

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object PurchaseBundle {

    /**
     * Each Result matches one end state of a purchase; the Initiated status has no Result.
     */
    enum class Result {
        Success, Failed, Cancelled
    }

    interface View {
        fun showSuccessMessage(message: String)

        fun showFailedMessage(message: String)

        fun destroy()

        class Impl(private val context: Context): View {

            // The dialog is shown at construction, before any purchase call, and stays until
            // destroy; setCancelable(false) stops back presses from closing it.
            private val dialog = MaterialAlertDialogBuilder(context, R.style.ThemeProgressDialog)
                    .setCancelable(false)
                    .setView(R.layout.tv_view_overlay_progress)
                    .show().apply {
                        // Clearing the window background leaves only the custom progress layout
                        // visible.
                        window?.setBackgroundDrawable(null)
                    }

            override fun showSuccessMessage(message: String) {
                AlertHelper.toast(context, message)
            }

            override fun showFailedMessage(message: String) {
                AlertHelper.toast(context, message)
            }

            override fun destroy() {
                dialog.dismiss()
            }
        }
    }

    interface ViewModel: Disposable, AddDisposable {

        val result: Observable<Result>

        class Impl(
                private val view: View,
                activityHolder: ActivityHolder,
                schedulersSet: SchedulersSet,
                purchaseService: PurchaseService,
                purchaseStatusMapper: Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>,
                bundleItem: BundleItemViewData
        ): BaseViewModel(), ViewModel {

            // A PublishSubject replays nothing, so a listener sees only results emitted after it
            // subscribes; results are delivered through the main scheduler, not during the
            // constructor call.
            override val result: Subject<Result> = PublishSubject.create()

            init {
                // The status subscription is registered through plusAssign and set up before
                // purchaseItem, so statuses emitted after the request are observed.
                plusAssign(
                        purchaseService
                                .status
                                .map { purchaseStatusMapper.map(it) }
                                .observeOn(schedulersSet.main)
                                .subscribeNoErrors {
                                    // Completed and Failed show their message before emitting a
                                    // Result; Cancelled emits without a message.
                                    when(it) {
                                        PresentationPurchaseStatus.Initiated -> {/* not interested */}
                                        PresentationPurchaseStatus.Cancelled -> {
                                            result.onNext(Result.Cancelled)
                                        }
                                        is PresentationPurchaseStatus.Completed -> {
                                            view.showSuccessMessage(it.message)
                                            result.onNext(Result.Success)
                                        }
                                        is PresentationPurchaseStatus.Failed -> {
                                            view.showFailedMessage(it.message)
                                            result.onNext(Result.Failed)
                                        }
                                    }
                                }
                )

                // The request carries the activity holder, the subscription's productId, the
                // bundle id and its paymentFrequency.
                purchaseService.purchaseItem(PurchaseService.PurchaseRequest(
                        activityHolder,
                        bundleItem.subscription.productId,
                        bundleItem.bundleId.id,
                        paymentFrequency = bundleItem.subscription.paymentFrequency)
                )
            }

            // The base dispose runs first, then the view dismisses its progress dialog, so the
            // overlay closes whether the purchase finished or not.
            override fun dispose() {
                super.dispose()
                view.destroy()
            }

        }
    }
}
