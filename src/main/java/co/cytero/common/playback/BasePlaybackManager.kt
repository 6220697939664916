/*
 * Base for playback managers that gets its ads, history-progress and prepare dependencies by field
 * injection from the application component. Injection runs in this base init block, before
 * subclass initializers, so subclasses may use those fields in their own constructors. Subclasses
 * supply the connector and implement media-session activity, forced pause, clear and release.
 */
package co.cytero.common.playback

import co.cytero.common.data.PrepareManager
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ads.IAdsManager
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository

import javax.inject.Inject

abstract class BasePlaybackManager {

    @Inject
    protected lateinit var mAdsManager: IAdsManager

    @Inject
    protected lateinit var mHistoryRepository: IHistoryProgressRepository

    @Inject
    protected lateinit var mPrepareManager: PrepareManager

    init {
        CyteroApplication.getInstance().getAppComponent().inject(this)
    }

    abstract val connector: PlaybackConnector

    abstract fun setMediaSessionActive(isActive: Boolean)

    abstract fun forcePause()

    abstract fun clear()

    abstract fun release()
}
