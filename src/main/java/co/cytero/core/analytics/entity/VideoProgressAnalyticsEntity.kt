/*
 * Holds three Long values describing a duration and current video progress.
 */
package co.cytero.core.analytics.entity

data class VideoProgressAnalyticsEntity(
    val duration: Long,
    val videoDuration: Long,
    val currentVideoProgress: Long
)
