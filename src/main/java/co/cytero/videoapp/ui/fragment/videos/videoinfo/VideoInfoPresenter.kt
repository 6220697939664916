/*
 * Loads and shows details for one cached video. It reads the item uid from the arguments and shows
 * progress. Movie data comes from one of three places: a series for episodes, a fetch for movies
 * that lack it, or the item itself. Results return on the main thread to showInfo; an error only
 * logs and hides progress. Each time the view becomes visible, it sends an analytics screen event.
 */
package co.cytero.videoapp.ui.fragment.videos.videoinfo

import android.os.Bundle
import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.core.Screen
import co.cytero.core.api.model.MovieData
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.IRouter
import co.cytero.videoapp.ui.base.BasePresenter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class VideoInfoPresenter(val view: IVideoInfoView, val arguments: Bundle?) : BasePresenter<IRouter>(), IVideoInfoPresenter {

    /**
     * Injection runs at construction, so both repositories are set before any lifecycle callback
     * uses them.
     */
    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    @Inject
    lateinit var mCacheRepository: ICacheRepository

    @Inject
    lateinit var mDataRepository: IDataRepository

    override fun onViewCreated() {
        super.onViewCreated()
        // Progress is shown first, so each branch below must end in showInfo or in the error
        // handler that hides it.
        view.showProgress()
        val videoItem = getVideoItem()
        val seriesId = videoItem.seriesUid
        // For an episode, the movie data comes from its series, while the episode itself stays the
        // item shown.
        if (videoItem.isEpisode && seriesId != null) {
            // A cache hit is wrapped in Single.just, so the cached series and the fetched series
            // share one subscription path.
            val seriesResp: Single<VideoItem> = mCacheRepository.getItemByUid(seriesId)
                ?.let { Single.just(it) } ?: mDataRepository.getSeries(seriesId)
            disposeOnDetached(seriesResp.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ series -> showInfo(videoItem, series.movieData) },
                    { error -> DPLog.e(error); view.hideProgress() }))
        } else if (videoItem.isMovie && videoItem.movieData == null) {
            // The fetched movie replaces the cached item in showInfo, because the fetched copy
            // carries the movie data.
            mDataRepository.getMovie(videoItem.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ movie -> showInfo(movie, movie.movieData) },
                    { error -> DPLog.e(error); view.hideProgress() })
        } else {
            // Covers episodes without a series uid, movies that already have movie data, and all
            // other items.
            showInfo(videoItem, videoItem.movieData)
        }
    }

    /**
     * Throws when arguments are null, the uid key is absent, or the cache holds no item for it. It
     * is also called on visibility changes, so the item must still be cached then.
     */
    private fun getVideoItem() =
        arguments?.getString("VIDEO_ITEM_UID")
            ?.let { uid -> mCacheRepository.getItemByUid(uid)}
            ?: throw RuntimeException("Wrong video uid")

    private fun showInfo(videoItem: VideoItem, movieData: MovieData?) {
        view.refreshByVideoInfo(videoItem, movieData)
        view.hideProgress()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Kotlin requires naming the supertype when more than one provides this method; this picks
        // the interface's version.
        super<IVideoInfoPresenter>.onVisibilityChanged(visible)
        if (visible) {
            sendVideoInfoScreenEvent(getVideoItem())
        }
    }

    /**
     * A playlist id wins over a channel id. With neither, only an error is logged and no event is
     * sent. A null title is replaced by logNullTitle's result.
     */
    private fun sendVideoInfoScreenEvent(videoItem: VideoItem) {
        val parentGroupId = arguments?.getString("CHANNEL_ID")
        val playlistId = arguments?.getString("PLAYLIST_ID")
        when {
            playlistId != null -> AnalyticsHelper.goingToScreen(
                Screen.PlaylistVideoInfo(
                    videoItem.title
                        ?: AnalyticsHelper.logNullTitle(videoItem.uid), videoItem.uid, playlistId
                )
            )
            parentGroupId != null -> AnalyticsHelper.goingToScreen(
                Screen.VideoInfo(
                    videoItem.title
                        ?: AnalyticsHelper.logNullTitle(videoItem.uid), videoItem.uid, parentGroupId
                )
            )
            else -> DPLog.e(RuntimeException("Video group is empty - analytics event wasn't send"))
        }
    }
}
