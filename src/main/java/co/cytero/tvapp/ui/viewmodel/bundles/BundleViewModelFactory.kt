/*
 * Builds the three bundle view models: root, list and purchase. Impl wires each one with its view,
 * the shared args and activityHolder, and services taken from BundleDependencies. Each create call
 * asks the dependencies for its providers again rather than caching them. The root view model also
 * receives the factory itself.
 */
package co.cytero.tvapp.ui.viewmodel.bundles

import co.cytero.core.ui.viewmodel.bundles.BundleIdsArgs
import co.cytero.core.util.ActivityHolder
import co.cytero.di.dependencies.BundleDependencies

interface BundleViewModelFactory {

    fun createRootBundle(view: RootBundle.View): RootBundle.ViewModel

    fun createBundleList(view: BundleList.View, needCheckVideoAccess: Boolean): BundleList.ViewModel

    fun createPurchaseBundle(
            view: PurchaseBundle.View,
            bundleItem: BundleItemViewData) : PurchaseBundle.ViewModel

    /**
     * args may be null and is forwarded only to the list view model; activityHolder goes to the
     * root and purchase view models.
     */
    class Impl(private val args: BundleIdsArgs?,
               private val activityHolder: ActivityHolder,
               private val dependencies: BundleDependencies): BundleViewModelFactory {

        override fun createRootBundle(view: RootBundle.View): RootBundle.ViewModel {
            // Passing this gives the root view model the same factory, with the same args and
            // dependencies, that built it.
            return RootBundle.ViewModel.Impl(
                    view,
                    activityHolder,
                    this,
                    dependencies.provideSessionTypeSource(),
                    dependencies.provideBundleTvDelegate())
        }

        /**
         * needCheckVideoAccess is passed through unchanged together with the video access
         * provider; this factory does not read it.
         */
        override fun createBundleList(view: BundleList.View, needCheckVideoAccess: Boolean): BundleList.ViewModel {
            return BundleList.ViewModel.Impl(
                    view,
                    args,
                    needCheckVideoAccess,
                    dependencies.provideSubscriptionRepository(),
                    dependencies.provideSchedulersSet(),
                    dependencies.provideStringResources(),
                    dependencies.provideBundleTvDelegate(),
                    dependencies.provideVideoAccessProvider())
        }

        /**
         * Building this view model starts the purchase at once, so call this only when the user
         * has confirmed the bundle.
         */
        override fun createPurchaseBundle(view: PurchaseBundle.View, bundleItem: BundleItemViewData): PurchaseBundle.ViewModel {
            return PurchaseBundle.ViewModel.Impl(
                    view,
                    activityHolder,
                    dependencies.provideSchedulersSet(),
                    dependencies.providePurchaseService(),
                    dependencies.providePurchaseStatusMapper(),
                    bundleItem)
        }

    }
}
