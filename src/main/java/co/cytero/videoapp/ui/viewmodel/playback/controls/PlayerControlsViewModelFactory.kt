/*
 * Builds the view model for each playback control and fills in collaborators from
 * PlaybackDependencies, so callers supply only views, players and data streams. Each create call
 * constructs a new Impl. The local and remote control view models receive a controller from the
 * dependencies plus this factory itself, which gives them the other create methods. The live time
 * bar and rewind/forward models take nothing from the dependencies.
 */
package co.cytero.videoapp.ui.viewmodel.playback.controls

import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.playback.player.BaseVideoPlayer
import co.cytero.di.dependencies.PlaybackDependencies
import io.reactivex.Observable

interface PlayerControlsViewModelFactory {

    fun createLocalPlayerControls(
            view: LocalPlayerControls.View, playingVideoEntity: PlayingVideoEntity
    ): LocalPlayerControls.ViewModel

    fun createRemotePlayerControls(
            view: RemotePlayerControls.View, playingVideoEntity: PlayingVideoEntity
    ): RemotePlayerControls.ViewModel

    /**
     * showOnlyBuffering is passed unchanged to the play/pause view model.
     */
    fun createControlsPlayPause(
            view: PlayerControlsPlayPause.View,
            player: BaseVideoPlayer,
            states: Observable<PlayerStateViewData>,
            showOnlyBuffering: Boolean
    ): PlayerControlsPlayPause.ViewModel

    fun createControlsPositionLabels(
            view: PlayerControlsPositionLabels.View,
            duration: Observable<Long>,
            position: Observable<Long>
    ): PlayerControlsPositionLabels.ViewModel

    fun createControlsTimeBar(
            view: PlayerControlsTimeBar.View,
            player: BaseVideoPlayer
    ): PlayerControlsTimeBar.ViewModel

    fun createControlsTimeBarLive(
            view: PlayerControlsTimeBarLive.View
    ): PlayerControlsTimeBarLive.ViewModel

    fun createControlsRewindForward(
            view: PlayerControlsRewindForward.View,
            player: BaseVideoPlayer
    ): PlayerControlsRewindForward.ViewModel

    /**
     * The factory keeps no state apart from the dependency provider.
     */
    class Impl(
            private val dependencies: PlaybackDependencies,
    ) : PlayerControlsViewModelFactory {

        override fun createLocalPlayerControls(
                view: LocalPlayerControls.View, playingVideoEntity: PlayingVideoEntity
        ): LocalPlayerControls.ViewModel {
            // Pairs the local playback controller with the schedulers set. Passing this factory
            // lets the built controls call its other create methods.
            return LocalPlayerControls.ViewModel.Impl(
                    view, playingVideoEntity,
                    dependencies.provideLocalPlaybackController(), dependencies.provideSchedulersSet(),
                    this
            )
        }

        override fun createRemotePlayerControls(
                view: RemotePlayerControls.View, playingVideoEntity: PlayingVideoEntity
        ): RemotePlayerControls.ViewModel {
            // This has the same shape as the local variant and differs only in using the remote
            // playback controller.
            return RemotePlayerControls.ViewModel.Impl(
                    view, playingVideoEntity,
                    dependencies.provideRemotePlaybackController(), dependencies.provideSchedulersSet(),
                    this
            )
        }

        override fun createControlsPlayPause(
                view: PlayerControlsPlayPause.View,
                player: BaseVideoPlayer,
                states: Observable<PlayerStateViewData>,
                showOnlyBuffering: Boolean
        ): PlayerControlsPlayPause.ViewModel {
            // The arguments are reordered relative to the interface: the schedulers set goes
            // second and player comes after states. A change to either signature must keep this
            // mapping.
            return PlayerControlsPlayPause.ViewModel.Impl(
                    view,
                    dependencies.provideSchedulersSet(),
                    states,
                    player,
                    showOnlyBuffering
            )
        }

        override fun createControlsPositionLabels(
                view: PlayerControlsPositionLabels.View,
                duration: Observable<Long>,
                position: Observable<Long>
        ): PlayerControlsPositionLabels.ViewModel {
            // Duration and position arrive as separate streams rather than as a player, so this
            // model can label any source that supplies those two values.
            return PlayerControlsPositionLabels.ViewModel.Impl(
                    view,
                    dependencies.provideSchedulersSet(),
                    duration,
                    position
            )
        }

        override fun createControlsTimeBar(
                view: PlayerControlsTimeBar.View,
                player: BaseVideoPlayer
        ): PlayerControlsTimeBar.ViewModel {
            // Unlike the rewind/forward model, the seekable time bar also receives the schedulers
            // set along with the player.
            return PlayerControlsTimeBar.ViewModel.Impl(
                    view,
                    dependencies.provideSchedulersSet(),
                    player
            )
        }

        override fun createControlsTimeBarLive(view: PlayerControlsTimeBarLive.View): PlayerControlsTimeBarLive.ViewModel {
            // The live variant only toggles views, so it needs neither a player nor the
            // dependencies.
            return PlayerControlsTimeBarLive.ViewModel.Impl(view)
        }

        override fun createControlsRewindForward(
                view: PlayerControlsRewindForward.View,
                player: BaseVideoPlayer
        ): PlayerControlsRewindForward.ViewModel {
            // No schedulers set is passed, so the seek stream runs on whichever thread emits the
            // clicks.
            return PlayerControlsRewindForward.ViewModel.Impl(view, player)
        }
    }
}
