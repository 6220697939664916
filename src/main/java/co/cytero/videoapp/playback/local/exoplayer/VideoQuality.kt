package co.cytero.videoapp.playback.local.exoplayer

import com.google.android.exoplayer2.source.TrackGroupArray

/**
 *
 *
 *         Video track
 */
data class VideoQuality(val renderIndex: Int, val videoTrackGroup: TrackGroupArray, val groupIndex: Int, val selectedTrack: Int)
