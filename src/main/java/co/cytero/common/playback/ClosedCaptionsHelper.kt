/*
 * Subtitle contract: refreshSubtitles triggers an update, and onSubtitlesChanged emits lists of
 * HLS master-playlist renditions.
 */
package co.cytero.common.playback

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist

import io.reactivex.Observable

interface ClosedCaptionsHelper {

    fun refreshSubtitles()

    fun onSubtitlesChanged(): Observable<List<HlsMasterPlaylist.Rendition>>
}
