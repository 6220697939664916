/*
 * Runs a bundle purchase screen: it reads the session once, sends an unauthorized user to a
 * code-based auth activity, then shows a bundle list and, on selection, a purchase view. View.Impl
 * builds child views inside one parent ViewGroup and starts the auth activity. ViewModel.Impl
 * turns activity results, back presses and child view model events into finishing the activity
 * with a result. An AuthRequested marker saved through ActivityHolder instance state records that
 * auth was already launched, so a recreated screen does not launch it again.
 */
package co.cytero.tvapp.ui.viewmodel.bundles

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.view.ViewGroup
import co.cytero.core.data.auth.SessionTypeSource
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.extenstions.rx2.newChildSwapDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.tvapp.domain.bundle.BundleTvDelegate
import co.cytero.tvapp.ui.activity.AuthByCodeActivity
import co.cytero.videoapp.R
import io.reactivex.disposables.Disposable
import kotlinx.android.parcel.Parcelize

object RootBundle {

    interface View {

        fun createBundleListView(): BundleList.View

        fun createPurchaseBundleView(): PurchaseBundle.View

        fun showAuthScreen(requestCode: Int, withSkipButton: Boolean)

        class Impl(private val parentView: ViewGroup) : View {

            override fun createBundleListView(): BundleList.View {
                return BundleList.View.Impl(parentView)
            }

            override fun createPurchaseBundleView(): PurchaseBundle.View {
                return PurchaseBundle.View.Impl(parentView.context)
            }

            override fun showAuthScreen(requestCode: Int, withSkipButton: Boolean) {
                // The cast requires parentView's context to be an Activity. The result comes back
                // through activityHolder.activityResult, matched by AUTH_REQUEST_CODE.
                AuthByCodeActivity.startForResult(parentView.context as Activity, requestCode, withSkipButton)
            }
        }
    }

    interface ViewModel : Disposable {

        class Impl(
                private val view: View,
                private val activityHolder: ActivityHolder,
                private val factory: BundleViewModelFactory,
                sessionTypeSource: SessionTypeSource,
                tvDelegate: BundleTvDelegate
        ) : BaseViewModel(), ViewModel {

            /**
             * Holds the purchase view model while a purchase is open. Back handling checks
             * hasDisposables() on it to see whether a purchase is showing, and clear() returns the
             * user to the list.
             */
            private val purchaseBundleViewModel = newChildSwapDisposable()
            private val bundleListViewModel = newChildSwapDisposable()

            init {
                // Non-null only when an earlier instance saved AuthRequested, meaning the auth
                // screen was already launched before recreation.
                val requested = activityHolder.loadInstanceState<AuthRequested>(KEY_ROOT_SCREEN_STATE)

                this += activityHolder.activityResult
                        .filter { it.requestCode == AUTH_REQUEST_CODE }
                        .subscribeNoErrors {
                            // On success the list is shown with checkVideoAccess true. Any other
                            // result, such as the user leaving auth, finishes this activity as
                            // Canceled.
                            if (it.result == ActivityHolder.Result.Success) {
                                showBundleList(checkVideoAccess = true)
                            } else {
                                activityHolder.finishWithResult(ActivityHolder.Result.Canceled)
                            }
                        }

                // The session type is read once through take(1), so later session changes do not
                // reopen the auth screen. With an auth request pending it only restores the list
                // once the session is authorized.
                if (requested == null) {
                    this += sessionTypeSource.sessionType
                            .take(1)
                            .subscribeNoErrors { session ->
                                if (session.isAuthorized()) {
                                    showBundleList(checkVideoAccess = false)
                                } else {
                                    // Saved before launching, so that if the activity is recreated
                                    // while auth is open, the else branch runs instead of a second
                                    // launch.
                                    activityHolder.saveInstanceState(KEY_ROOT_SCREEN_STATE, AuthRequested())
                                    view.showAuthScreen(AUTH_REQUEST_CODE, tvDelegate.hasAuthSkipButton())
                                }
                            }
                } else {
                    this += sessionTypeSource.sessionType
                            .take(1)
                            .subscribeNoErrors { session ->
                                if (session.isAuthorized()) {
                                    showBundleList(checkVideoAccess = true)
                                }
                            }
                }

                // Back finishes as Canceled only while the purchase holder is empty. While a
                // purchase is held, this handler ignores back.
                this += activityHolder.systemBackPressed.filter { !purchaseBundleViewModel.hasDisposables() }.subscribeNoErrors {
                    activityHolder.finishWithResult(ActivityHolder.Result.Canceled)
                }
            }

            private fun showBundleList(checkVideoAccess: Boolean) {
                // Called from both the session check and the auth result. Each call builds a fresh
                // list view model with its three event subscriptions and passes it to the holder.
                bundleListViewModel.set {
                    factory.createBundleList(view.createBundleListView(), checkVideoAccess).also { viewModel ->
                        viewModel += viewModel.onBundleItemSelected.subscribeNoErrors { bundle ->
                            purchaseBundleViewModel.set {
                                showPurchaseBundle(bundle)
                            }
                        }
                        viewModel += viewModel.onBundlePurchased.subscribeNoErrors {
                            activityHolder.finishWithResult(ActivityHolder.Result.Success)
                        }
                        viewModel += viewModel.onBundleCancelled.subscribeNoErrors {
                            // Cancelling from the list finishes as Canceled but also passes a
                            // BundleResult carrying the payment-failed string resource id to the
                            // caller.
                            activityHolder.finishWithResult(ActivityHolder.Result.Canceled, BundleResult(R.string.playback_failed_payment))
                        }
                    }
                }
            }

            private fun showPurchaseBundle(item: BundleItemViewData): PurchaseBundle.ViewModel {
                return factory.createPurchaseBundle(view.createPurchaseBundleView(), item).also { viewModel ->
                    viewModel += viewModel.result.subscribeNoErrors {
                        when (it) {
                            // Success finishes the whole activity. Cancelled and Failed only clear
                            // the purchase holder, so the list view model stays in place.
                            PurchaseBundle.Result.Success -> activityHolder.finishWithResult(ActivityHolder.Result.Success)
                            PurchaseBundle.Result.Cancelled,
                            PurchaseBundle.Result.Failed -> purchaseBundleViewModel.clear()
                        }
                    }
                }
            }

            companion object {

                /**
                 * One request code is used both to launch auth and to filter activityResult, so
                 * results with any other code are ignored.
                 */
                private const val AUTH_REQUEST_CODE = 198
            }
        }
    }

    @Parcelize
    data class BundleResult(
            val message: Int
    ) : Parcelable

    /**
     * Parcelable marker with no fields; saving it at all is what records that auth was requested.
     */
    class AuthRequested : Parcelable, ActivityHolder.SaveInstanceState {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes 1 as a presence flag, because createFromParcel returns null when it reads 0.
            dest.writeInt(1)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<AuthRequested> = object : Parcelable.Creator<AuthRequested> {

                override fun createFromParcel(source: Parcel): AuthRequested? {
                    return if (source.readInt() != 0) AuthRequested() else null
                }

                override fun newArray(size: Int): Array<AuthRequested?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The same key is used both to save and to load AuthRequested.
     */
    private const val KEY_ROOT_SCREEN_STATE = "root_screen_state"
}
