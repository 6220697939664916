/*
 * Drives the playback screen: it starts the playback queue from the launch arguments and shows one
 * child view for each queue state. View.Impl builds the loading, widgets and error child views
 * inside one parent and opens the subscription, paywall and login screens for a result.
 * ViewModel.Impl starts the queue only on first open and saves a marker so a restored screen skips
 * this. It then listens to three streams: queue state, which swaps the child view model; activity
 * results, which retry or close; and visibility, which gates screen analytics.
 */
package co.cytero.videoapp.ui.viewmodel.playback

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.analytics.ScreenAnalytics
import co.cytero.core.analytics.core.Screen
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.playback.PlaybackQueueController
import co.cytero.core.data.playback.PlaybackQueueController.State
import co.cytero.core.ui.viewmodel.bundles.BundleIdsArgs
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.extenstions.doOnApplyWindowInsets
import co.cytero.extenstions.find
import co.cytero.extenstions.setPadding
import co.cytero.extenstions.rx2.newChildSwapDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.EmailAuthActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.SubscriptionsActivity
import co.cytero.videoapp.paywall.presentation.ui.activity.PayWallActivity
import com.gojuno.koptional.rxjava2.filterSome
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.parcel.Parcelize

object RootPlayback {

    /**
     * Request codes for the three screens opened from the error state. The result handler below
     * checks only the result kind, not which code it came back with.
     */
    private const val REQUEST_CODE_BUNDLE = 1
    private const val REQUEST_CODE_FUNNEL = 2
    private const val REQUEST_CODE_LOGIN = 3

    interface View {

        fun createLoading(): LoadingVideo.View

        fun createWidgets(): Widgets.View

        fun createError(): ErrorLoadingVideo.View

        fun showBundlesScreens(args: BundleIdsArgs)

        fun showFunnelScreen()

        fun showLoginScreen()

        /**
         * Every navigation method casts parent.context to Activity, so the parent must be inflated
         * with an Activity context or the cast throws ClassCastException.
         */
        class Impl(
            private val parent: ViewGroup
        ) : View {

            init {

                parent.doOnApplyWindowInsets { v, insets, initialPadding ->
                    v.setPadding(top = initialPadding.top + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
                    // The insets are returned as received, so they pass on unchanged.
                    insets
                }
            }

            override fun createLoading(): LoadingVideo.View {
                // The loading view wraps only the progress child, while the widgets and error
                // views get the whole parent.
                return LoadingVideo.View.Impl(parent.find(R.id.progress))
            }

            override fun createWidgets(): Widgets.View {
                return Widgets.View.Impl(parent)
            }

            override fun createError(): ErrorLoadingVideo.View {
                return ErrorLoadingVideo.View.Impl(parent)
            }

            override fun showBundlesScreens(args: BundleIdsArgs) {
                SubscriptionsActivity.show(parent.context as Activity, args, FROM_ARG, REQUEST_CODE_BUNDLE)
            }

            override fun showFunnelScreen() {
                PayWallActivity.show(parent.context as Activity, REQUEST_CODE_FUNNEL, FROM_ARG)
            }

            override fun showLoginScreen() {
                val activity = parent.context as Activity
                val intent = Intent(activity, EmailAuthActivity::class.java)
                // These extras are read by key string in EmailAuthActivity, so the keys must match
                // there; the skip button is turned off for this flow.
                intent.putExtra("IGNORE_PROFILE_INFO", true)
                intent.putExtra("extra_from", FROM_ARG)
                intent.putExtra("EXTRA_SHOW_SKIP_BUTTON", false)
                activity.startActivityForResult(intent, REQUEST_CODE_LOGIN)
            }
        }
    }

    interface ViewModel : Disposable {

        class Impl(
                private val view: RootPlayback.View,
                private val queueController: PlaybackQueueController,
                private val screenAnalytics: ScreenAnalytics,
                args: PlaybackArgs?,
                private val activityHolder: ActivityHolder,
                private val factory: PlaybackViewModelFactory,
                schedulersSet: SchedulersSet
        ) : BaseViewModel(), ViewModel {

            /**
             * Holds the view model for the current queue state; each set call swaps in the view
             * model built by its lambda.
             */
            private val currentViewModel = newChildSwapDisposable()

            init {
                // Start playback only when the screen is opened for the first time, not on restore
                val saved = activityHolder.loadInstanceState<ScreenOpenedState>(KEY_ROOT_SCREEN_STATE)
                // A null marker means a first open. If args is null or of no matched type, nothing
                // is played, but the marker is still saved.
                if (saved == null) {
                    if (args is PlaybackArgs.Videos) {
                        queueController.playVideos(args.videos, args.position)
                    } else if (args is PlaybackArgs.Channel) {
                        queueController.playChannel(args.channel, args.startVideoId)
                    } else if (args is PlaybackArgs.Playlist) {
                        queueController.playPlaylist(args.playlist, args.startPosition)
                    }

                    // The marker is saved after playback starts, so a recreated activity finds it
                    // and does not restart the queue from the arguments.
                    activityHolder.saveInstanceState(KEY_ROOT_SCREEN_STATE, ScreenOpenedState())
                }

                // distinctUntilChanged keeps an equal, re-emitted state from rebuilding the child.
                // The main scheduler is needed because each branch creates views.
                this += queueController
                        .state
                        .distinctUntilChanged()
                        .observeOn(schedulersSet.main)
                        .subscribeNoErrors {
                            when (it) {
                                is State.Error -> currentViewModel.set {
                                    showError(it)
                                }
                                // Idle means nothing is left to play, so the whole screen closes.
                                State.Idle -> {
                                    activityHolder.finish()
                                }
                                State.Loading -> currentViewModel.set {
                                    showVideoLoading()
                                }
                                is State.Success -> currentViewModel.set {
                                    showPlaybackWidgets(it.data.playingVideoEntity)
                                }
                            }
                        }

                this += activityHolder
                        .activityResult
                        .subscribeNoErrors {

                            // A Success from any of the launched screens retries the current
                            // video, for example after a purchase or a login. Canceled closes
                            // playback, and any other result is ignored.
                            when (it.result) {
                                ActivityHolder.Result.Success -> queueController.retryCurrentVideo()
                                ActivityHolder.Result.Canceled -> activityHolder.finish()
                                else -> {
                                }
                            }
                        }

                // switchMap follows the current video only while the screen is visible. When it is
                // hidden, Observable.never() replaces that stream, so nothing is tracked in the
                // background.
                this += activityHolder
                        .visibility
                        .distinctUntilChanged()
                        .switchMap {
                            if (it) {
                                queueController
                                        .currentVideo
                                        .filterSome()
                            } else {
                                Observable.never()
                            }
                        }.subscribeNoErrors {
                            // Each entity kind maps to its own analytics screen. Only Episode also
                            // sends the series id and title; every other kind sends the title,
                            // video id and channel id.
                            screenAnalytics.trackScreen(
                                    when (it) {
                                        is PlayingVideoEntity.Episode -> {
                                            Screen.Playback.Episode(
                                                    it.video.title,
                                                    it.video.id.id,
                                                    it.channel.id.value,
                                                    it.series.id.value,
                                                    it.series.title
                                            )
                                        }
                                        is PlayingVideoEntity.LiveEvent -> {
                                            Screen.Playback.LiveEvent(
                                                    it.video.title,
                                                    it.video.id.id,
                                                    it.channel.id.value
                                            )
                                        }
                                        is PlayingVideoEntity.Movie -> {
                                            Screen.Playback.Movie(
                                                    it.video.title,
                                                    it.video.id.id,
                                                    it.channel.id.value
                                            )
                                        }
                                        is PlayingVideoEntity.Video -> {
                                            Screen.Playback.ChannelVideo(
                                                    it.video.title,
                                                    it.video.id.id,
                                                    it.channel.id.value
                                            )
                                        }
                                        is PlayingVideoEntity.PlaylistItem -> {
                                            Screen.Playback.PlaylistVideo(
                                                    it.video.title,
                                                    it.video.id.id,
                                                    it.channel.id.value
                                            )
                                        }
                                    }
                            )
                        }
            }

            private fun showVideoLoading(): LoadingVideo.ViewModel {
                // A new loading view is created on each Loading state, rather than reused from the
                // last one.
                return factory.createLoadingVideo(view.createLoading())
            }

            private fun showPlaybackWidgets(playVideo: PlayingVideoEntity): Widgets.ViewModel {
                // The widgets are rebuilt for every distinct Success state and get the playing
                // entity from that state.
                return factory.createWidgets(view.createWidgets(), playVideo)
            }

            private fun showError(state: PlaybackQueueController.State.Error): ErrorLoadingVideo.ViewModel {
                // The error view model receives the full Error state, so it can choose which
                // navigation events to emit.
                val viewModel = factory.createError(view.createError(), state)

                // The navigation subscriptions are added to the child view model itself, so they
                // end with it when the next state swaps it out.
                viewModel += viewModel.onShowBundlesScreen.subscribeNoErrors(view::showBundlesScreens)

                viewModel += viewModel.onShowFunnelScreen.subscribeNoErrors {
                    view.showFunnelScreen()
                }

                viewModel += viewModel.onShowLoginScreen.subscribeNoErrors {
                    view.showLoginScreen()
                }
                return viewModel
            }
        }
    }

    /**
     * Has no fields: its presence under the key is the whole saved state.
     */
    @Parcelize
    class ScreenOpenedState : ActivityHolder.SaveInstanceState

    /**
     * Sent to all three launched screens as the origin of the navigation.
     */
    private const val FROM_ARG = "playback"
    private const val KEY_ROOT_SCREEN_STATE = "root_screen_state"
}
