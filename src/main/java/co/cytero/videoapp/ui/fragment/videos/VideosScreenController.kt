/*
 * Handles toolbar clicks for the videos screen. It subscribes to the click stream of the
 * activity-scoped ToolbarViewModel. The info button opens details for the current video, and the
 * share button asks the fragment to share it. The subscription is passed to disposeOnDestroy, so
 * it ends with the controller. The router is null when the host activity is not MainActivity, and
 * info clicks are then ignored.
 */
package co.cytero.videoapp.ui.fragment.videos

import androidx.lifecycle.ViewModelProviders

import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BaseScreenController
import co.cytero.videoapp.viewmodels.ToolbarViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VideosScreenController(videosFragment: VideosFragment) : BaseScreenController(videosFragment) {

    private val mToolbarViewModel: ToolbarViewModel
    private val mRouter: MainRouter?

    init {

        mRouter = (videosFragment.activity as? MainActivity)?.getRouter()
        // Scoped to the activity, so this controller shares one instance with anything else that
        // obtains ToolbarViewModel from the same activity.
        mToolbarViewModel = ViewModelProviders.of(videosFragment.requireActivity()).get(ToolbarViewModel::class.java)

        val d = mToolbarViewModel.onToolbarViewClicked()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { viewId ->
                    if (viewId == R.id.btn_info) {
                        // Video, channel and playlist are read from the DataProvider singleton at
                        // click time, not when the subscription is made.
                        val currentVideo = DataProvider.getInstance().currentVideo
                        val channel = DataProvider.getInstance().channel
                        val playList = DataProvider.getInstance().playlist
                        if (currentVideo != null) {
                            // The current playlist takes precedence over the channel
                            onVideoInfoClicked(playList ?: channel, currentVideo)
                        }
                    } else if (viewId == R.id.share_video) {
                        videosFragment.shareVideo(DataProvider.getInstance().currentVideo)
                    }
                }
        disposeOnDestroy(d)
    }

    fun onVideoInfoClicked(videoGroup: VideoGroup, videoItem: VideoItem) {
        mRouter?.showInfo(videoGroup, videoItem)
    }
}
