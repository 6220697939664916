/*
 * Plays one EPG stream URL in a PlayerView, hides a loading spinner once buffering ends, and shows
 * an error text when loading keeps failing. View.Impl wraps the layout widgets, and ViewModel.Impl
 * drives them from the LocalVideoPlayer's state and error streams. The view model loads the media
 * source once on creation and again for each emission of retrySignal. The shared attemptCount
 * decides whether a player error triggers a reload or shows the error text. Resume and pause
 * follow the fragment's visibility, and disposal stops the player and detaches it from the view.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.widget.TextView
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.epg.EpgMediaSourceFactory
import co.cytero.core.data.playback.player.LocalVideoPlayer
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.FragmentHolder
import co.cytero.extenstions.find
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.filterEqualTo
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object EpgPlayer {

    /**
     * Retry budget: with 2, the initial load plus one reload are allowed, and a further error
     * shows the error text instead of reloading.
     */
    private const val MAX_LOAD_PLAYBACK_ATTEMPTS = 2

    interface View {

        fun setPlayer(player: Player)

        fun setPlayerProgressVisibility(visible: Boolean)

        fun setPlayerErrorVisibility(visible: Boolean)

        fun setPlayerVisibility(visible: Boolean)

        fun setErrorText(resId: Int)

        fun destroy()

        class Impl(view: android.view.View) : View {

            private val playerView = view.find<PlayerView>(R.id.player)
            private val playerLoadingProgress = view.find<android.view.View>(R.id.player_loading_progress)
            private val playerError: TextView = view.find(R.id.player_error)

            init {
                // The player view starts visible, and nothing in this class hides it again.
                setPlayerVisibility(visible = true)
            }

            override fun setPlayer(player: Player) = playerView.setPlayer(player)

            override fun setPlayerProgressVisibility(visible: Boolean) =
                playerLoadingProgress.setVisibilityWithFade(visible)

            override fun setPlayerErrorVisibility(visible: Boolean) =
                playerError.setVisibilityWithFade(visible)

            override fun setPlayerVisibility(visible: Boolean) =
                playerView.setVisibilityWithFade(visible)

            override fun setErrorText(resId: Int) = playerError.setText(resId)

            // Passing null detaches the player on disposal, right after the view model calls
            // player.stop(), so the PlayerView no longer renders it.
            override fun destroy() = playerView.setPlayer(null)
        }
    }

    interface ViewModel: Disposable {
        class Impl(
                view: View,
                fragmentHolder: FragmentHolder,
                player: LocalVideoPlayer,
                mediaSourceFactory: EpgMediaSourceFactory,
                schedulers: SchedulersSet,
                playUrl: String
        ) : BaseViewModel(), ViewModel {

            /**
             * Each emission reloads the same media source, and only the retry filter on player
             * errors feeds it.
             */
            private val retrySignal: PublishSubject<Unit> = PublishSubject.create()
            /**
             * Counts source loads since the last Playing state; both error filters read it and the
             * load chain increments it.
             */
            private var attemptCount = 0

            init {
                view.setPlayer(player.player)
                view.setErrorText(R.string.epg_playback_failed)

                // On disposal of this view model, stops playback first and then detaches the view.
                this += Observables.doOnDispose {
                    player.stop()
                    view.destroy()
                }

                /*
                Player states
                 */
                this += player.state
                        .filterEqualTo(LocalVideoPlayer.PlayerState.Buffering)
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.setPlayerErrorVisibility(false) }

                // The spinner follows buffering, and distinctUntilChanged keeps repeated states
                // from restarting the fade.
                this += player.state
                        .map { it == LocalVideoPlayer.PlayerState.Buffering }
                        .distinctUntilChanged()
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.setPlayerProgressVisibility(it) }

                /*
                Player errors
                 */
                this += player.error
                        .filter { attemptCount >= MAX_LOAD_PLAYBACK_ATTEMPTS }
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { view.setPlayerErrorVisibility(true) }

                // Reaching Playing resets the budget, so an error later in the stream gets a fresh
                // reload.
                this += player.state
                        .filterEqualTo(LocalVideoPlayer.PlayerState.Playing)
                        .subscribeNoErrors { attemptCount = 0 }

                // Both error filters split each error by the same count. The first load sets it to
                // 1, so a first error passes here (1 < 2) and reloads with the count at 2, and a
                // second error fails here but passes the error-display filter.
                this += player.error
                        .filter { attemptCount < MAX_LOAD_PLAYBACK_ATTEMPTS }
                        .subscribeNoErrors { retrySignal.onNext(Unit) }

                /*
                Player sources
                 */
                this += fragmentHolder.visibility.startWith(true)
                        .observeOn(schedulers.main)
                        .subscribeNoErrors {
                            // startWith(true) resumes playback at once, before the holder reports
                            // visibility, and hiding the fragment pauses it.
                            if (it) player.resume()
                            else player.pause()
                        }

                // The source is built once and reused for every attempt.
                val source = mediaSourceFactory.create(playUrl)
                // startWith(Unit) performs the first load immediately, and the count rises before
                // observeOn, ahead of setMediaSource on the main thread.
                this += retrySignal
                        .startWith(Unit)
                        .map { source }
                        .doOnNext { attemptCount += 1 }
                        .observeOn(schedulers.main)
                        .subscribeNoErrors { player.setMediaSource(it) }
            }
        }
    }
}
