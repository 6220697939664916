/*
 * Builds the paywall fragment's view model factory from the app-supplied PayWallDependencies. The
 * factory combines an interactor over the subscription API, funnel and purchase services, a tree
 * of view data mappers that share one set of string resources, and the dependency's purchase
 * status mapper and schedulers. inject writes that factory into the fragment and needs it
 * attached, since requireContext is called. Nothing is cached; each call builds a new graph.
 */
package co.cytero.videoapp.paywall.di

import android.content.Context
import co.cytero.videoapp.paywall.domain.interactor.PayWallInteractor
import co.cytero.videoapp.paywall.expose.dependencies.di.PayWallDependencies
import co.cytero.videoapp.paywall.presentation.ui.fragment.PayWallFragment
import co.cytero.videoapp.paywall.presentation.ui.fragment.PayWallFragment_MembersInjector
import co.cytero.videoapp.paywall.presentation.viewmodel.PayWallViewModelFactory
import co.cytero.videoapp.paywall.presentation.viewmodel.mappers.BuyTitleMapper
import co.cytero.videoapp.paywall.presentation.viewmodel.mappers.PayWallViewDataMapper
import co.cytero.videoapp.paywall.presentation.viewmodel.mappers.perks.PerksStatusMapper
import co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price.FullPriceDescriptionMapper
import co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price.PriceDescriptionMapper
import co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price.TrialPriceDescriptionMapper

/**
 * Wires the paywall screen from what the app supplies. The dependency must be set once, when the
 * application starts, before a paywall screen opens.
 */
object PayWallComponentFactory {

    /**
     * Name of the raw clip playing behind the paywall; the landing clip of the welcome screen.
     */
    private const val VIDEO_RAW_NAME = "landing"

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var dependency: PayWallDependencies

    fun inject(fragment: PayWallFragment) {
        PayWallFragment_MembersInjector.injectViewModelFactory(fragment, createViewModelFactory(fragment.requireContext()))
    }

    private fun createViewModelFactory(context: Context): PayWallViewModelFactory {
        // Read once into a local, so the whole graph uses one dependency object even if the
        // property is reassigned meanwhile.
        val dependency = dependency
        val stringResources = dependency.provideStringResources()

        // getIdentifier looks the raw resource up by name at run time and returns 0 when none
        // exists. That value is passed on unchanged as the interactor's video id.
        val videoId = context.resources.getIdentifier(VIDEO_RAW_NAME, "raw", context.packageName)
        val interactor = PayWallInteractor.Impl(
            dependency.provideSubscriptionApi(),
            dependency.provideFunnelService(),
            dependency.providePurchaseService(),
            videoId
        )

        val viewDataMapper = PayWallViewDataMapper(
            PerksStatusMapper(stringResources),
            PriceDescriptionMapper(
                TrialPriceDescriptionMapper(stringResources),
                FullPriceDescriptionMapper(stringResources)
            ),
            BuyTitleMapper(stringResources)
        )

        return PayWallViewModelFactory(
            interactor,
            viewDataMapper,
            dependency.providePurchaseStatusMapper(),
            dependency.provideSchedulersSet()
        )
    }
}
