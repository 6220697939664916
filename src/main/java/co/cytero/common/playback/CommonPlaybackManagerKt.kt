/*
 * Shared constants: an update delay value and the log tag for playback logging.
 */
@file:JvmName("CommonPlaybackManagerKt")

package co.cytero.common.playback

const val UPDATE_DELAY = 16

const val TAG = "CommonPlaybackManager"
