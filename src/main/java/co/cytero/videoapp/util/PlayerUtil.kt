/*
 * Connects an ExoPlayer to the subtitle and quality UI. refreshSubtitles pushes the HLS master
 * playlist's subtitle renditions into a subject, and initSubtitleView forwards cue batches to a
 * SubtitleView. getQualities and getSelectedVideoQuality walk the same renderer, group and format
 * nesting of the selector's mapped track info. The first lists sized video formats ordered by
 * QualitySort, and the second locates one format. findQuality then picks a format from such a list
 * by height.
 */
package co.cytero.videoapp.util

import co.cytero.core.util.DPLog
import co.cytero.videoapp.playback.closedcaptions.CyteroTrackSelector
import co.cytero.videoapp.playback.local.exoplayer.VideoQuality
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.google.android.exoplayer2.ui.SubtitleView
import io.reactivex.subjects.Subject

object PlayerUtil {
    @JvmStatic
    fun refreshSubtitles(player: SimpleExoPlayer?, mSubtitlesSubject: Subject<List<HlsMasterPlaylist.Rendition>>) {
        // A manifest that is absent or not HLS leaves the subject untouched, so subscribers keep
        // their previous list.
        val currentManifest = player?.getCurrentManifest()
        if(currentManifest is HlsManifest) {
            DPLog.d("Refresh subtitles in progress, currentManifest = $currentManifest")
            val subtitles = currentManifest.masterPlaylist.subtitles
            mSubtitlesSubject.onNext(subtitles)
        }
    }

    @JvmStatic
    fun initSubtitleView(player: SimpleExoPlayer?, subtitleView: SubtitleView) {
        player?.addTextOutput {
            subtitleView.onCues(it)
            DPLog.d("TextOutput ${if(it.isNotEmpty()) "${it[0].text}" else "Emty cues"}")
        }
    }

    @JvmStatic
    fun getQualities(player: Player?, trackSelector: CyteroTrackSelector?)
            : List<Format>? {
        // Null comes back when there is no player, no selector or no mapped tracks yet. This is
        // distinct from an empty list, which means tracks exist but none is a video format with a
        // height.
        return if (player != null && trackSelector != null
            && trackSelector.currentMappedTrackInfo != null) {
            val trackInfo = trackSelector.currentMappedTrackInfo
            val renderers: MutableList<Format> = mutableListOf()
            for (rendererIndex in 0 until trackInfo!!.rendererCount) {
                val rendererTracks = trackInfo.getTrackGroups(rendererIndex)
                rendererTracks?.let {
                    val rendererType = trackInfo.getRendererType(rendererIndex)
                    if (rendererType == C.TRACK_TYPE_VIDEO) {
                        for (trackIndex in 0 until it.length) {
                            for (fIndex in 0 until it[trackIndex].length) {
                                val f = it[trackIndex].getFormat(fIndex)
                                // Formats with no height (zero, or the negative unset value) are
                                // left out, so the list holds only sized video renditions.
                                if (f.height > 0) renderers.add(f)
                            }
                        }
                    }
                }
            }
            QualitySort.sort(renderers)
        } else null
    }

    @JvmStatic
    fun getSelectedVideoQuality(player: Player?, trackSelector: CyteroTrackSelector?
                                , selectedFormat: Format)
            : VideoQuality? {
        if (player != null && trackSelector != null
            && trackSelector.currentMappedTrackInfo != null) {
            val trackInfo = trackSelector.currentMappedTrackInfo
            for (rendererIndex in 0 until trackInfo!!.rendererCount) {
                val rendererTracks = trackInfo.getTrackGroups(rendererIndex)
                rendererTracks?.let {
                    val rendererType = trackInfo.getRendererType(rendererIndex)
                    if (rendererType == C.TRACK_TYPE_VIDEO) {
                        for (trackIndex in 0 until it.length) {
                            for (fIndex in 0 until it[trackIndex].length) {
                                val f = it[trackIndex].getFormat(fIndex)
                                if (f == selectedFormat) {
                                    // Returns the renderer index, its group array, and the group
                                    // and format indices of the first format equal to
                                    // selectedFormat.
                                    return VideoQuality(rendererIndex, it, trackIndex, fIndex)
                                }
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the quality with exactly the given height, or else the next lower one.
     */
    @JvmStatic
    fun findQuality(height: Int?, qualities: List<Format>?): Format? {
        // For heights 1080, 720 and 480 and a request of 600, nothing matches exactly, so
        // findWorseItem gives 480; a null list yields null.
        return qualities?.find { it.height == height } ?: return findWorseItem(height, qualities)
    }

    private fun findWorseItem(height: Int?, qualities: List<Format>?): Format? {
        val worseVal: Format? = qualities?.sortedByDescending { it.height }
            ?.find { it.height < (height ?: 0) }

        var idx = qualities?.indexOfFirst { it == worseVal } ?: -1
        // When nothing is lower, including a null height, which counts as 0, the list's last
        // element is returned. That is the lowest quality when the list comes from QualitySort's
        // descending order.
        return if (idx != -1) qualities?.get(idx) else qualities?.lastOrNull()
    }
}
