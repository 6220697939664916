/*
 * Connects the EPG channel selection to URL loading, playback, key handling, sleep mode and watch
 * analytics. Each distinct channel id starts a URL loader. The loader is re-created each time a
 * bundle purchase reports true. A successful URL swaps the loader for a player view model; a
 * bundles-required error is passed out through bundlesRequired. Player state and the loading flag
 * combine into isActive, which feeds sleep mode. Child view models and subscriptions go through
 * plusAssign so they end with this view model.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.analytics.EpgAnalyticsService
import co.cytero.core.data.epg.EpgHistory
import co.cytero.core.data.epg.PlayUrlProvider
import co.cytero.core.data.playback.player.LocalVideoPlayer
import co.cytero.core.ui.KeyEvent
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.events
import co.cytero.extenstions.rx2.filterFalse
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.newChildSwapDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.tvapp.domain.bundle.BundleTvDelegate
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

object EpgPlayback {

    interface ViewModel : Disposable {
        val bundlesRequired: Observable<ChannelBundleIds>
        val onBackPressed: Observable<Unit>
        val onKeyPressed: Observable<KeyEvent>
        val isActive: Observable<Boolean>

        class Impl(
            private val view: View,
            private val viewModelFactory: EpgViewModelFactory,
            private val analyticsService: EpgAnalyticsService,
            private val epgHistory: EpgHistory,
            private val localPlayer: LocalVideoPlayer,
            private val bundleTvDelegate: BundleTvDelegate,
            private val schedulers: SchedulersSet,
            private val isFullscreenSource: Observable<Boolean>,
            private val channelSelection: Observable<EpgViewData.Channel>,
            private val bundlePurchased: Observable<Boolean>
        ) : ViewModel, BaseViewModel() {

            // True from the moment a URL loader is created until its result arrives, so isActive
            // counts URL loading as activity even before the player exists.
            private val isLoadingUrl = BehaviorSubject.createDefault(false)

            // Active while the player is Playing or Buffering, or while a URL is loading.
            // startWith(false) lets combineLatest emit before the player reports any state.
            // share() keeps one upstream subscription for sleep mode and outside subscribers.
            override val isActive: Observable<Boolean> = Observable.combineLatest(
                localPlayer.state.map { state ->
                    state == LocalVideoPlayer.PlayerState.Playing ||
                            state == LocalVideoPlayer.PlayerState.Buffering
                }.startWith(false),
                isLoadingUrl,
                BiFunction<Boolean, Boolean, Boolean> { isPlaying, isLoading -> isPlaying || isLoading }
            ).share()


            // Emits only for a BundlesRequired error, and only when bundleTvDelegate says it can
            // handle bundled video errors.
            override val bundlesRequired: PublishSubject<ChannelBundleIds> = PublishSubject.create()
            // Key events depend on fullscreen state; the object is registered with plusAssign so
            // it is disposed with this view model.
            private val playerKeyEvents = viewModelFactory.createPlayerKeyEvents(
                view.providePlayerKeyEventsView(),
                isFullscreenSource
            ).also { plusAssign(it) }
            override val onKeyPressed: Observable<KeyEvent> = playerKeyEvents.onKeyPressed
            override val onBackPressed: Observable<Unit> = playerKeyEvents.onBackPressed

            // Runs after the property initializers above, so isActive and bundlesRequired already
            // exist when these methods use them.
            init {
                observePlayback()
                observeSleepMode()
                trackAnalytics()
            }


            private fun trackAnalytics() {
                // Track when player is closed
                plusAssign(Observables.doOnDispose { analyticsService.notifyStop() })
                // Track last channel watched
                plusAssign(channelSelection
                    .distinctUntilChanged { channel -> channel.id }
                    .observeOn(schedulers.main)
                    .subscribeNoErrors { channel ->
                        epgHistory.saveWatchedChannel(channel.id)
                        analyticsService.notifyStart(channel)
                    })
            }

            private fun observePlayback() {
                // Holds whichever of the URL loader or the player is current. Each set call gives
                // it the next one: first the loader, then the player once a URL succeeds.
                val playbackDisposable = newChildSwapDisposable()
                // Emits Unit at once, then again on each true from bundlePurchased. Inside
                // switchMap this re-emits the current channel after a purchase. Example: channel A
                // loads and reports bundles required; the user buys; bundlePurchased emits true; A
                // is emitted again and a new loader is built. The distinctUntilChanged before
                // switchMap does not block this.
                val isBundlePurchased =
                    Observable.merge(bundlePurchased.filterTrue(), Observable.just(Unit))
                plusAssign(channelSelection
                    .distinctUntilChanged { channel -> channel.id }
                    .switchMap { channel -> isBundlePurchased.map { channel } }
                    .observeOn(schedulers.main)
                    .subscribeNoErrors { channel ->
                        playbackDisposable.set {
                            viewModelFactory.createEpgUrlLoader(
                                view.provideUrlLoaderView(),
                                bundlePurchased.filterFalse().events(),
                                channel.id
                            ).apply {
                                // Set before subscribing to the result, so isActive reads true for
                                // the whole request.
                                isLoadingUrl.onNext(true)
                                plusAssign(playUrlResult
                                    .observeOn(schedulers.main)
                                    .subscribeNoErrors { result ->
                                        isLoadingUrl.onNext(false)
                                        // Any result clears the loading flag. Only Success starts
                                        // playback; other results start nothing here.
                                        if (result is PlayUrlProvider.PlayUrlResult.Success) {
                                            // Replaces the loader with the player built for the
                                            // returned URL.
                                            playbackDisposable.set {
                                                viewModelFactory.createPlayerViewModel(
                                                    view.providePlayerView(),
                                                    result.url
                                                )
                                            }
                                        } else if (result is PlayUrlProvider.PlayUrlResult.Error.BundlesRequired &&
                                            bundleTvDelegate.canHandleBundledVideoError()
                                        ) {
                                            // Carries the bundle ids and channel id taken from the
                                            // error result.
                                            bundlesRequired.onNext(
                                                ChannelBundleIds(
                                                    result.bundleIds,
                                                    result.channelId
                                                )
                                            )
                                        }
                                    })
                            }
                        }
                    })
            }

            private fun observeSleepMode() {
                // Sleep mode gets isActive, so URL loading and playing or buffering both count as
                // playback activity.
                plusAssign(
                    viewModelFactory.createEpgSleepModeViewModel(
                        view = view.provideEpgSleepModeView(),
                        isFullscreenSource = isFullscreenSource,
                        isPlaybackActiveSource = isActive
                    )
                )
            }
        }
    }

    interface View {
        fun provideUrlLoaderView(): EpgUrlLoader.View
        fun providePlayerView(): EpgPlayer.View
        fun provideEpgSleepModeView(): EpgSleepMode.View
        fun providePlayerKeyEventsView(): EpgPlayerKeyEvents.View

        /**
         * Wraps a single Android view. Each provide call builds a new sub-view around it, so
         * providePlayerView returns a fresh instance on every successful URL.
         */
        class Impl(
            private val view: android.view.View
        ) : EpgPlayback.View {

            override fun provideUrlLoaderView(): EpgUrlLoader.View {
                return EpgUrlLoader.View.Impl(view)
            }

            override fun providePlayerView(): EpgPlayer.View {
                return EpgPlayer.View.Impl(view)
            }

            override fun provideEpgSleepModeView(): EpgSleepMode.View {
                return EpgSleepMode.View.Impl(view)
            }

            override fun providePlayerKeyEventsView(): EpgPlayerKeyEvents.View {
                return EpgPlayerKeyEvents.View.Impl(view)
            }
        }
    }
}
