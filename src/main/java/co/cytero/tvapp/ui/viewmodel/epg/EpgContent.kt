/*
 * Coordinates an EPG screen built on a MotionLayout. The view turns motion transitions into
 * fullscreen and transition-running streams, and the view model wires child view models (playback,
 * channel list, fullscreen overlay, description, double-click title) to streams derived from the
 * EPG source. One channelSelection subject is fed from the merged selections of the channel list
 * and the fullscreen overlay, checked against the latest channel list, and passed back out to the
 * children. Fullscreen is entered on request from the channel list, or after a quiet period while
 * playback and content are active, and left on a player back press while fullscreen; every
 * subscription and child is registered with plusAssign.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import androidx.constraintlayout.motion.widget.MotionLayout

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.epg.EpgSource
import co.cytero.core.ui.isUpButtonPressed
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.EmptyTransitionListener
import co.cytero.extenstions.find
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.rx2.takeFirst
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData
import co.cytero.videoapp.R

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.rxjava2.filterSome
import com.gojuno.koptional.toOptional

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

object EpgContent {

    interface View {

        val isFullscreen: Observable<Boolean>

        val isTransitionRunning: Observable<Boolean>

        fun exitFullscreen()

        fun enterFullscreen()

        fun provideEpgView(): EpgChannels.View

        fun provideEpgPlaybackView(): EpgPlayback.View

        fun provideFullscreenView(): EpgFullscreen.View

        fun provideDescriptionView(): EpgDescription.View

        fun provideDoubleClickTitleView(): EpgDoubleClickTitle.View

        class Impl(val motion: MotionLayout) : View {

            /**
             * Emits only when a transition starts: true if the target position is within 0.01 of
             * 1.0, so a transition toward the end state means fullscreen. For example, target 1.0
             * gives 0.0 <= 0.01, which is true, and target 0.0 gives 1.0, which is false. Nothing
             * is emitted before the first transition, which is why consumers prepend false.
             */
            override val isFullscreen = Observable.create<Boolean> { emitter ->
                val transitionListener = object : EmptyTransitionListener() {

                    override fun onTransitionStarted(
                        motion: MotionLayout,
                        startId: Int,
                        endId: Int
                    ) {
                        emitter.onNext(1.0f - motion.targetPosition <= 0.01)
                    }
                }
                // Removing the listener on dispose stops the MotionLayout from calling into an
                // emitter that no longer has a subscriber.
                emitter.setCancellable {
                    motion.removeTransitionListener(transitionListener)
                }

                motion.addTransitionListener(transitionListener)
            }

            /**
             * True from transition start until transition completion, so it reads as "an animation
             * is in progress".
             */
            override val isTransitionRunning = Observable.create<Boolean> { emitter ->
                val transitionListener = object : EmptyTransitionListener() {

                    override fun onTransitionStarted(
                        motion: MotionLayout,
                        startId: Int,
                        endId: Int
                    ) {
                        emitter.onNext(true)
                    }

                    override fun onTransitionCompleted(motion: MotionLayout, currentId: Int) {
                        emitter.onNext(false)
                    }
                }
                emitter.setCancellable {
                    motion.removeTransitionListener(transitionListener)
                }

                motion.addTransitionListener(transitionListener)
            }

            override fun provideEpgView() = EpgChannels.View.Impl(motion)

            override fun provideEpgPlaybackView() = EpgPlayback.View.Impl(motion)

            /**
             * The fullscreen child is bound to the fullscreen_container view found inside the
             * motion layout, not to the whole layout.
             */
            override fun provideFullscreenView(): EpgFullscreen.View =
                EpgFullscreen.View.Impl(motion.find(R.id.fullscreen_container))

            override fun provideDescriptionView() = EpgDescription.View.Impl(motion)

            override fun provideDoubleClickTitleView() = EpgDoubleClickTitle.View.Impl(motion)

            /**
             * Going to the start state makes the next isFullscreen value false, because the target
             * position is then near 0.
             */
            override fun exitFullscreen() {
                motion.transitionToStart()
            }

            override fun enterFullscreen() {
                motion.transitionToEnd()
            }
        }
    }

    interface ViewModel : AddDisposable, Disposable {

        val bundlesRequired: Observable<ChannelBundleIds>

        val onBackPressed: Observable<Unit>

        class Impl(
            private val view: View,
            private val epgSource: EpgSource,
            private val channelsConverter: ChannelsViewDataConverter,
            private val viewModelFactory: EpgViewModelFactory,
            private val schedulers: SchedulersSet,
            private val isContentActive: Observable<Boolean>,
            bundlePurchased: Observable<Boolean>
        ) : BaseViewModel(),
            ViewModel {

            // Emits channel-list back presses on the main scheduler, but only while the screen is
            // not fullscreen (see init).
            override val onBackPressed = PublishSubject.create<Unit>()

            // share keeps one transition listener for all subscribers, but a late subscriber
            // misses earlier values, hence the startWith(false) at each use.
            private val isFullscreen = view.isFullscreen.share()

            // Written by observeFullscreenChannelsVisibility and read only by the fullscreen
            // child.
            private val isFullscreenChannelsVisible = PublishSubject.create<Boolean>()

            // Optional so that "no channel matches" can be pushed. Children subscribe through
            // filterSome, so a None reaches none of them.
            private val channelSelection = PublishSubject.create<Optional<EpgViewData.Channel>>()

            // Shared by the channel list, the fullscreen overlay, selection reconciliation and the
            // double-click title trigger, so each EPG emission is converted once per active
            // subscription.
            private val channels = epgSource.epg
                .map { (epgTimeline, categories) ->
                    channelsConverter.convert(categories, epgTimeline)
                }
                .share()

            private val timeline = epgSource.epg
                .map { it.timeline }
                .share()

            // Declared before bundlesRequired and isPlaybackActive because Kotlin initialises
            // properties in declaration order, and both read this model.
            private val epgPlayback: EpgPlayback.ViewModel =
                viewModelFactory.createEpgPlayback(
                    view.provideEpgPlaybackView(),
                    isFullscreen.startWith(false),
                    channelSelection.filterSome(),
                    bundlePurchased
                ).also {
                    // Ties the child's lifetime to this view model, so disposing this model
                    // disposes the child.
                    plusAssign(it)
                }

            override val bundlesRequired = epgPlayback.bundlesRequired

            private val isPlaybackActive =
                epgPlayback.isActive.share()

            // The channel list gets "not fullscreen" as its visibility input. Unlike playback, it
            // gets no initial false, so it sees nothing until a transition starts.
            private val epgChannels: EpgChannels.ViewModel =
                viewModelFactory.createEpgChannelsViewModel(
                    view.provideEpgView(),
                    channels,
                    timeline,
                    channelSelection.filterSome(),
                    isFullscreen.map { !it }
                ).also {
                    plusAssign(it)
                }

            private val fullscreen: EpgFullscreen.ViewModel =
                viewModelFactory.createFullscreenViewModel(
                    view.provideFullscreenView(),
                    channels,
                    channelSelection.filterSome(),
                    isFullscreenChannelsVisible
                ).also {
                    plusAssign(it)
                }

            init {
                // Disposing the view model returns the layout to its start (non-fullscreen) state.
                plusAssign(Observables.doOnDispose {
                    view.exitFullscreen()
                })

                plusAssign(
                    viewModelFactory.createDescriptionViewModel(
                        view.provideDescriptionView(), channelSelection.filterSome()
                    )
                )

                val isPlayerRunning = view.isTransitionRunning.share()

                val isPlayerFinished = isPlayerRunning.map { !it }

                // Playback back presses pass through only while no transition runs. switchMap
                // drops the inner stream at each transition start, so presses during an animation
                // are lost, and none pass before the first transition completes.
                val playerBackPressed = isPlayerFinished.switchMap {
                    if (it) {
                        epgPlayback.onBackPressed
                    } else {
                        Observable.never()
                    }
                }
                    .share()

                // Channel-list back presses are forwarded only when not fullscreen.
                // distinctUntilChanged prevents a repeated false from resubscribing and briefly
                // dropping presses.
                val onBackPressed = isFullscreen.startWith(false).map { !it }
                    .distinctUntilChanged()
                    .switchMap {
                        if (it) epgChannels.onBackPressed else Observable.never()
                    }
                    .observeOn(schedulers.main)
                    .subscribeNoErrors(this.onBackPressed::onNext)

                plusAssign(onBackPressed)

                // The double-click title model is created once, after the first channel list
                // arrives, and is then registered like the other children.
                plusAssign(
                    channels.takeFirst()
                        .observeOn(schedulers.main)
                        .subscribeNoErrors {
                            plusAssign(
                                viewModelFactory.createDoubleClickTitleViewModel(
                                    view.provideDoubleClickTitleView(),
                                    isFullscreen.startWith(false)
                                )
                            )
                        })

                observeEpgUpdates()

                observeScreenModes(playerBackPressed)

                observeFullscreenChannelsVisibility(isPlayerRunning, playerBackPressed)
            }

            private fun observeEpgUpdates() {
                val channelsViewData = channels
                    .map { it.filterIsInstance<EpgViewData.Channel>() }
                // startWith(None) lets combineLatest emit as soon as the first channel list
                // arrives, without waiting for a user selection.
                val selectionViewData = Observable.merge(
                    epgChannels.selectedChannel,
                    fullscreen.selectedChannel
                )
                    .map { it.toOptional() }
                    .startWith(None)

                // without a selection the first channel is selected, otherwise the selected
                // channel is kept while it is still present in the list, else nothing is selected
                val selectedChannel = Observable.combineLatest(
                    channelsViewData, selectionViewData,
                    BiFunction { channels: List<EpgViewData.Channel>, selectedChannel: Optional<EpgViewData.Channel> ->
                        when (selectedChannel) {
                            is None -> {
                                // Example: no selection yet and channels [A, B] gives A.
                                channels.firstOrNull()
                            }
                            is Some -> {
                                // Both id and categoryId must match, so the same channel listed
                                // under another category does not count. Example: a selection with
                                // id 5 in category 2 against a list holding id 5 only in category
                                // 3 gives None.
                                channels.firstOrNull { channel ->
                                    channel.id == selectedChannel.value.id
                                            && channel.categoryId == selectedChannel.value.categoryId
                                }
                            }
                        }.toOptional()
                    }
                )

                // combineLatest re-runs this check on every EPG emission, so a refresh can move or
                // clear the selection.
                plusAssign(selectedChannel.subscribeNoErrors(channelSelection::onNext))
            }

            private fun observeFullscreenChannelsVisibility(
                isPlayerRunning: Observable<Boolean>,
                playerBackPressed: Observable<Unit>
            ) {
                // The overlay may show only when fullscreen and no animation runs. Inside that
                // state, startWith(true) shows it right away, an up key shows it again, and a
                // player back press hides it; leaving the state emits false.
                val showChannels = Observable.combineLatest(
                    isFullscreen.startWith(false),
                    isPlayerRunning.startWith(false), { isFullscreen, isPlayerRunning ->
                        isFullscreen && !isPlayerRunning
                    }
                )
                    .distinctUntilChanged()
                    .switchMap { showChannels ->
                        if (showChannels) {
                            Observable.merge(
                                epgPlayback.onKeyPressed.filterTrue { it.isUpButtonPressed }.map { true }
                                    .startWith(true),
                                playerBackPressed.map { false }
                            )
                        } else {
                            Observable.just(false)
                        }
                    }

                plusAssign(showChannels.subscribeNoErrors(isFullscreenChannelsVisible::onNext))
            }


            private fun observeScreenModes(playerBackPressed: Observable<Unit>) {

                // A player back press while fullscreen leaves fullscreen. distinctUntilChanged
                // avoids resubscribing on repeated true values.
                val exitFullscreen =
                    isFullscreen.startWith(false).distinctUntilChanged().switchMap {
                        if (it) playerBackPressed else Observable.never()
                    }
                        .observeOn(schedulers.main)
                        .subscribeNoErrors {
                            view.exitFullscreen()
                        }

                plusAssign(exitFullscreen)

                // Entering fullscreen by an explicit request from the channel list.
                plusAssign(
                    epgChannels.showFullscreen
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.enterFullscreen() })

                // Automatic fullscreen needs all three flags to have emitted at least once, and
                // needs not fullscreen, active content and active playback together.
                plusAssign(
                    Observable.combineLatest(
                        isFullscreen.startWith(false),
                        isPlaybackActive,
                        isContentActive,
                        Function3 { isFullscreen, isPlaybackActive, isContentActive ->
                            !isFullscreen && isContentActive && isPlaybackActive
                        }
                    ).distinctUntilChanged()
                        .switchMap {
                            // startWith(Unit) starts the timer at once. Each channel-list
                            // interaction restarts it, so fullscreen follows FULLSCREEN_DELAY
                            // seconds without interaction. If the condition turns false, switchMap
                            // discards the pending timer.
                            if (it) {
                                epgChannels.interactions
                                    .startWith(Unit)
                                    .debounce(
                                        FULLSCREEN_DELAY,
                                        TimeUnit.SECONDS,
                                        schedulers.computation
                                    )
                            } else {
                                Observable.never()
                            }
                        }
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.enterFullscreen() })
            }

            private companion object {

                /**
                 * Read in seconds, because it is passed with TimeUnit.SECONDS to the debounce in
                 * observeScreenModes.
                 */
                private const val FULLSCREEN_DELAY = 30L
            }
        }
    }
}
