/*
 * Runs the mini remote player. Once the view exists, it gets the remote playback controller, the
 * queue controller and the schedulers from the application component. It then wraps the view and
 * builds the view model from these parts. The view model is added to a disposable container, which
 * is cleared in onDestroyView, so each created view gets one view model whose lifetime ends with
 * that view.
 */
package co.cytero.videoapp.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import co.cytero.extenstions.rx2.Disposables
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.viewmodel.playback.controls.PlayerControlsViewModelFactory
import co.cytero.videoapp.ui.viewmodel.playback.remote.MiniRemotePlayer

class MiniRemotePlaybackFragment : Fragment(R.layout.view_playback_remote_mini_player) {

    private val mainDisposable = Disposables.Impl()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val component = CyteroApplication.getInstance().getAppComponent()

        // This wrapper hides the view parameter, so the raw View is only used to build it.
        val view = MiniRemotePlayer.View.Impl(view)
        val remotePlaybackController = component.provideRemotePlaybackController()
        val schedulersSet = component.provideSchedulersSet()
        val playbackQueueController = component.providePlaybackQueueController()
        val playerControlFactory = PlayerControlsViewModelFactory.Impl(component)

        mainDisposable += MiniRemotePlayer.ViewModel.Impl(
            view = view,
            remotePlaybackController = remotePlaybackController,
            playbackQueueController = playbackQueueController,
            schedulersSet = schedulersSet,
            playerControlFactory = playerControlFactory
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainDisposable.clear()
    }
}
