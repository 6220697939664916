/*
 * Declares a payload tag for selection-update notifications.
 */
@file:JvmName("EpgAdapterKt")

package co.cytero.videoapp.ui.adapter.epg.channels

const val NOTIFY_ACTION_SELECTION_UPDATED = "SELECTION_UPDATED"
