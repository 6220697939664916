/*
 * Singleton that sends live-channel history events to an analytics repository built from the
 * application instance on first use, logging each channel id.
 */
package co.cytero.core.analytics

import co.cytero.common.analytics.AnalyticsRepository
import co.cytero.common.analytics.IAnalyticsRepository
import co.cytero.core.api.model.LiveChannel
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication

object Analytics {

    private val TAG = DPLog.createTag("Analytics")

    private var analyticsRepository: IAnalyticsRepository

    init {
        // The object is initialised on first access, so the application instance must already
        // exist when any method here is first called.
        analyticsRepository = AnalyticsRepository(CyteroApplication.getInstance())
    }

    @JvmStatic
    fun sendLiveChannelHistory(channel: LiveChannel) {
        DPLog.dt(TAG, "sendLiveChannelHistory: [%s]", channel.channelId)
        analyticsRepository.sendLiveChannelHistory(channel.channelId)
    }
}
