/*
 * Builds every EPG view model from one set of EpgDependencies, a fragment holder and a single
 * EpgSource created from epgId. Each create call builds a new instance, takes services such as
 * schedulers and time providers from the dependencies, and takes shared streams from the caller.
 * Those streams include fullscreen state, channel selection and purchase state. The root, playback
 * and content view models are given the factory itself, so they can create further view models
 * from the same dependencies and the same EpgSource. The EpgSource is built once, when the factory
 * is constructed, so it exists before any view model.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import co.cytero.core.data.entity.EpgChannelId
import co.cytero.core.data.epg.EpgSource
import co.cytero.core.data.epg.TimelineProvider
import co.cytero.core.util.FragmentHolder
import co.cytero.di.dependencies.epg.EpgDependencies
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData

import io.reactivex.Observable

/**
 * Lets parent view models create their children without knowing the Impl classes. Observable
 * parameters carry state that several siblings read, so the caller must pass the same streams to
 * each child that should stay in step.
 */
interface EpgViewModelFactory {
    fun createDescriptionViewModel(
        portrait: EpgDescription.View,
        channelSelection: Observable<EpgViewData.Channel>
    ): EpgDescription.ViewModel

    fun createRootViewModel(view: EpgRoot.View): EpgRoot.ViewModel

    fun createPlayerViewModel(view: EpgPlayer.View, playUrl: String): EpgPlayer.ViewModel

    fun createEpgSleepModeViewModel(
        view: EpgSleepMode.View,
        isFullscreenSource: Observable<Boolean>,
        isPlaybackActiveSource: Observable<Boolean>
    ): EpgSleepMode.ViewModel

    fun createPlayerKeyEvents(
        view: EpgPlayerKeyEvents.View,
        isFullscreenSource: Observable<Boolean>
    ): EpgPlayerKeyEvents.ViewModel

    fun createEpgUrlLoader(
        view: EpgUrlLoader.View,
        bundleNotPurchased: Observable<Unit>,
        channelId: EpgChannelId
    ): EpgUrlLoader.ViewModel

    fun createDoubleClickTitleViewModel(
        view: EpgDoubleClickTitle.View,
        isFullscreenSource: Observable<Boolean>
    ): EpgDoubleClickTitle.ViewModel

    fun createEpgPlayback(
        view: EpgPlayback.View, isFullscreenSource: Observable<Boolean>,
        channelSelection: Observable<EpgViewData.Channel>,
        bundlePurchased: Observable<Boolean>
    ): EpgPlayback.ViewModel

    fun createErrorViewModel(view: EpgError.View): EpgError.ViewModel

    fun createLeftMenuViewModel(view: LeftMenu.View): LeftMenu.ViewModel

    fun createContentViewModel(
        view: EpgContent.View,
        isConentActive: Observable<Boolean>,
        bundlePurchased: Observable<Boolean>
    ): EpgContent.ViewModel

    fun createEpgChannelsViewModel(
        view: EpgChannels.View,
        channels: Observable<List<EpgViewData>>,
        timeline: Observable<TimelineProvider.Timeline>,
        channelSelection: Observable<EpgViewData.Channel>,
        isInteractive: Observable<Boolean>
    ): EpgChannels.ViewModel

    fun createFullscreenViewModel(
        view: EpgFullscreen.View,
        channels: Observable<List<EpgViewData>>,
        channelSelection: Observable<EpgViewData.Channel>,
        isVisible: Observable<Boolean>
    ): EpgFullscreen.ViewModel

    /**
     * One factory serves one epgId. Factories built for different ids hold separate EpgSource
     * instances.
     */
    class Impl(
        private val fragmentHolder: FragmentHolder,
        private val dependencies: EpgDependencies,
        epgId: String
    ) : EpgViewModelFactory {
        /**
         * Created once per factory and handed to both the root and content view models, so they
         * read the same source rather than each building its own.
         */
        private val epgSource: EpgSource = dependencies.provideEpgSourceFactory().create(epgId)

        override fun createDescriptionViewModel(
            portrait: EpgDescription.View,
            channelSelection: Observable<EpgViewData.Channel>
        ): EpgDescription.ViewModel =
            EpgDescription.ViewModel.Impl(
                portrait,
                dependencies.provideSchedulersSet(),
                dependencies.provideTimeProvider(),
                channelSelection
            )

        /**
         * Passing this as viewModelFactory lets the root build the rest of the tree from the same
         * dependencies and epgSource.
         */
        override fun createRootViewModel(view: EpgRoot.View): EpgRoot.ViewModel =
            EpgRoot.ViewModel.Impl(
                view = view,
                viewModelFactory = this,
                fragmentHolder = fragmentHolder,
                epgSource = epgSource,
                screenAnalytics = dependencies.provideScreenAnalytics(),
                schedulers = dependencies.provideSchedulersSet()
            )

        /**
         * The player comes from provideLocalVideoPlayer, the same provider call used for playback.
         * Whether the two receive one instance depends on the dependencies.
         */
        override fun createPlayerViewModel(view: EpgPlayer.View, playUrl: String): EpgPlayer.ViewModel =
            EpgPlayer.ViewModel.Impl(
                view = view,
                fragmentHolder = fragmentHolder,
                player = dependencies.provideLocalVideoPlayer(),
                mediaSourceFactory = dependencies.provideMediaSourceFactory(),
                schedulers = dependencies.provideSchedulersSet(),
                playUrl = playUrl
            )


        /**
         * Sleep mode gets no EPG data, only the fullscreen and playback-active streams supplied by
         * the caller, plus schedulers.
         */
        override fun createEpgSleepModeViewModel(
            view: EpgSleepMode.View,
            isFullscreenSource: Observable<Boolean>,
            isPlaybackActiveSource: Observable<Boolean>
        ): EpgSleepMode.ViewModel =
            EpgSleepMode.ViewModel.Impl(
                view,
                dependencies.provideSchedulersSet(),
                isFullscreenSource,
                isPlaybackActiveSource
            )

        /**
         * Key handling needs only the fullscreen stream and schedulers.
         */
        override fun createPlayerKeyEvents(
            view: EpgPlayerKeyEvents.View,
            isFullscreenSource: Observable<Boolean>
        ): EpgPlayerKeyEvents.ViewModel =
            EpgPlayerKeyEvents.ViewModel.Impl(
                view,
                dependencies.provideSchedulersSet(),
                isFullscreenSource
            )

        /**
         * The play-URL provider and schedulers come from the dependencies, while the channel and
         * bundle stream come from the caller. Here the bundle state is a Unit stream whose
         * emissions release a bundle-required error. Playback and content instead receive a
         * Boolean bundlePurchased.
         */
        override fun createEpgUrlLoader(
            view: EpgUrlLoader.View,
            bundleNotPurchased: Observable<Unit>,
            channelId: EpgChannelId
        ): EpgUrlLoader.ViewModel =
            EpgUrlLoader.ViewModel.Impl(
                view,
                dependencies.providePlayUrlProvider(),
                dependencies.provideSchedulersSet(),
                bundleNotPurchased,
                channelId
            )

        /**
         * Uses the same fullscreen stream type as key events and sleep mode.
         */
        override fun createDoubleClickTitleViewModel(
            view: EpgDoubleClickTitle.View,
            isFullscreenSource: Observable<Boolean>
        ): EpgDoubleClickTitle.ViewModel =
            EpgDoubleClickTitle.ViewModel.Impl(
                view,
                dependencies.provideSchedulersSet(),
                isFullscreenSource
            )

        /**
         * Playback also receives this factory, along with history, analytics, the local player and
         * the bundle delegate. Fullscreen, selection and purchase state stay with the caller.
         */
        override fun createEpgPlayback(
            view: EpgPlayback.View,
            isFullscreenSource: Observable<Boolean>,
            channelSelection: Observable<EpgViewData.Channel>,
            bundlePurchased: Observable<Boolean>
        ): EpgPlayback.ViewModel =
            EpgPlayback.ViewModel.Impl(
                view = view,
                viewModelFactory = this,
                analyticsService = dependencies.provideEpgAnalyticsService(),
                epgHistory = dependencies.provideEpgHistory(),
                localPlayer = dependencies.provideLocalVideoPlayer(),
                bundleTvDelegate = dependencies.provideBundleTvDelegate(),
                isFullscreenSource = isFullscreenSource,
                channelSelection = channelSelection,
                schedulers = dependencies.provideSchedulersSet(),
                bundlePurchased = bundlePurchased
            )

        /**
         * The error view model needs only its view and no dependencies.
         */
        override fun createErrorViewModel(view: EpgError.View): EpgError.ViewModel {
            return EpgError.ViewModel.Impl(view)
        }

        /**
         * The left menu is given the fragment holder and nothing else.
         */
        override fun createLeftMenuViewModel(view: LeftMenu.View): LeftMenu.ViewModel {
            return LeftMenu.ViewModel.Impl(view, fragmentHolder)
        }

        /**
         * Content shares the factory's epgSource and receives the factory itself. The caller's
         * isConentActive stream is passed on as isContentActive.
         */
        override fun createContentViewModel(
            view: EpgContent.View,
            isConentActive: Observable<Boolean>,
            bundlePurchased: Observable<Boolean>
        ): EpgContent.ViewModel =
            EpgContent.ViewModel.Impl(
                view = view,
                epgSource = epgSource,
                channelsConverter = dependencies.provideChannelsViewDataConverter(),
                viewModelFactory = this,
                schedulers = dependencies.provideSchedulersSet(),
                isContentActive = isConentActive,
                bundlePurchased = bundlePurchased
            )

        /**
         * Every data stream (channels, timeline, selection, interactivity) comes from the caller.
         * The dependencies supply only strings, time and formatting services.
         */
        override fun createEpgChannelsViewModel(
            view: EpgChannels.View,
            channels: Observable<List<EpgViewData>>,
            timeline: Observable<TimelineProvider.Timeline>,
            channelSelection: Observable<EpgViewData.Channel>,
            isInteractive: Observable<Boolean>
        ): EpgChannels.ViewModel =
            EpgChannels.ViewModel.Impl(
                view = view,
                stringResources = dependencies.provideStringResources(),
                timeProvider = dependencies.provideTimeProvider(),
                timeFormatter = dependencies.provideTimeDateFormatter(),
                schedulers = dependencies.provideSchedulersSet(),
                timelineSource = timeline,
                channelsSource = channels,
                channelSelectionSource = channelSelection,
                isInteractiveSource = isInteractive
            )

        /**
         * Arguments are positional, so their order must follow the Impl constructor.
         */
        override fun createFullscreenViewModel(
            view: EpgFullscreen.View,
            channels: Observable<List<EpgViewData>>,
            channelSelection: Observable<EpgViewData.Channel>,
            isVisible: Observable<Boolean>
        ): EpgFullscreen.ViewModel =
            EpgFullscreen.ViewModel.Impl(
                view,
                dependencies.provideStringResources(),
                dependencies.provideSchedulersSet(),
                dependencies.provideTimeProvider(),
                channels,
                channelSelection,
                isVisible
            )
    }
}
