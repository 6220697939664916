/*
 * Contract for sending a live channel id; AnalyticsRepository implements it.
 */
package co.cytero.common.analytics

interface IAnalyticsRepository {
    fun sendLiveChannelHistory(liveChannelId: String)
}
