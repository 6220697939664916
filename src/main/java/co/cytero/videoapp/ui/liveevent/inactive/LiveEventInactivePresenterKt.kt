/*
 * Holds the argument bundle keys that newInstance writes and the presenter receives.
 */
@file:JvmName("LiveEventInactivePresenterKt")

package co.cytero.videoapp.ui.liveevent.inactive

const val KEY_CHANNEL_UID = "KEY_CHANNEL_UID"
const val KEY_VIDEO_ITEM_UID = "KEY_VIDEO_ITEM_UID"
