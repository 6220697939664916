/*
 * Holds the title, subtitle, image URL, progress-bar flag and channel-name string resource needed
 * to build a playback notification; it is Serializable.
 */
package co.cytero.videoapp.playback.audio

import androidx.annotation.StringRes

import java.io.Serializable

data class NotificationInfo(val title: String?,
                                     val subtitle: String?,
                                     val imageUrl: String?,
                                     val showProgress: Boolean,
                                     @field:StringRes val notificationChannelNameRes: Int) : Serializable
