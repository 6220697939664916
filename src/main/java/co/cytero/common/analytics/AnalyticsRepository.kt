package co.cytero.common.analytics

import android.content.Context
import co.cytero.core.util.AppUtil
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.api.CyteroApi
import co.cytero.videoapp.util.AppSettings
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Field injection runs in init, so mCyteroApi is only usable after construction completes; the
 * source is read once here, while the microsite is reread on every call.
 */
class AnalyticsRepository(context: Context) : IAnalyticsRepository {

    @Inject
    lateinit var mCyteroApi: CyteroApi

    private val mSource: String

    init {
        CyteroApplication.getInstance().appComponent.inject(this);
        mSource = AppUtil.getSource(context);
    }

    private val mMicroSite: String get() { return AppSettings.getMicrosite(); }

    override fun sendLiveChannelHistory(liveChannelId: String) {
        // Fire-and-forget: errors are only logged, nothing retries, and the subscription is never
        // disposed.
        mCyteroApi.saveWatchedChannel(mSource, mMicroSite, liveChannelId)
                .subscribeOn(Schedulers.io())
                .subscribe({}, {e -> DPLog.e(e)})
    }

}
