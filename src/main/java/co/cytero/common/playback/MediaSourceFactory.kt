/*
 * Turns a path string into an ExoPlayer MediaSource and picks DASH, HLS or progressive loading.
 * The choice comes from an explicit type hint, then an "enc" query parameter, then the URI's last
 * path segment. All sources share one bandwidth meter, extractor factory, user agent and handler.
 * HLS and progressive sources also report load events to the EventLogger, and SmoothStreaming or
 * unrecognised types throw IllegalStateException.
 */
package co.cytero.common.playback

import android.net.Uri
import android.os.Handler
import android.text.TextUtils

import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.playback.local.exoplayer.EventLogger

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util

class MediaSourceFactory {
    private val BANDWIDTH_METER = DefaultBandwidthMeter()
    private val mEventLogger = EventLogger()
    /**
     * Handler() binds to the looper of the thread constructing this factory, so that thread needs
     * a looper, and EventLogger callbacks arrive on it.
     */
    private val mMainHandler = Handler()
    private val mExtractorsFactory = DefaultExtractorsFactory()
    private val mUserAgent =
            Util.getUserAgent(CyteroApplication.getInstance(), "CyteroExoPlayer")

    fun create(sourcePath: String, urlType: String = ""): MediaSource {
        val uri = Uri.parse(sourcePath)
        return buildMediaSource(uri, urlType)
    }

    private fun buildMediaSource(uri: Uri, urlType: String): MediaSource {
        // The hint wins and matches case-insensitively, so "HLS" works. Otherwise ?enc=m3u8 is
        // inferred as ".m3u8". Failing both, a segment like "clip.mp4" gives TYPE_OTHER, and a URI
        // with no path segment makes the !! throw.
        val contentType = if (urlType.equals(other = "hls", ignoreCase = true)) {
            C.TYPE_HLS
        } else if (urlType.equals(other = "dash", ignoreCase = true)) {
            C.TYPE_DASH
        } else {
            val encExt = uri.getQueryParameter("enc")
            if (!TextUtils.isEmpty(encExt))
                Util.inferContentType(".$encExt")
            else Util.inferContentType(uri.lastPathSegment!!)
        }
        return when (contentType) {
            C.TYPE_DASH -> {
                // The chunk source and the manifest loader each get a fresh data source factory,
                // built from the same meter and user agent.
                val dashChunkSourceFactory = DefaultDashChunkSource.Factory(
                        buildDataSourceFactory()
                )
                val mediaSource = DashMediaSource.Factory(dashChunkSourceFactory, buildDataSourceFactory())
                mediaSource.createMediaSource(MediaItem.Builder().setUri(uri).build())
            }
            C.TYPE_SS -> {
                throw IllegalStateException("Unsupported type: $contentType")
            }
            C.TYPE_HLS -> {
                val hlsMediaSource = HlsMediaSource.Factory(buildDataSourceFactory())
                        .createMediaSource(MediaItem.Builder().setUri(uri).build())
                hlsMediaSource.addEventListener(mMainHandler, mEventLogger)
                hlsMediaSource
            }
            C.TYPE_OTHER -> {
                val extractorMediaSource = ProgressiveMediaSource
                        .Factory(buildDataSourceFactory(), mExtractorsFactory)
                        .setContinueLoadingCheckIntervalBytes(1024 * 1024)
                        .createMediaSource(MediaItem.Builder().setUri(uri).build())
                extractorMediaSource.addEventListener(mMainHandler, mEventLogger)
                extractorMediaSource
            }
            else -> {
                throw IllegalStateException("Unsupported type: $contentType")
            }
        }
    }

    /**
     * Returns a [com.google.android.exoplayer2.upstream.DataSource.Factory].
     */
    private fun buildDataSourceFactory(): DataSource.Factory {
        return buildDataSourceFactory(BANDWIDTH_METER)
    }

    /**
     * Returns a [com.google.android.exoplayer2.upstream.DataSource.Factory].
     */
    private fun buildDataSourceFactory(bandwidthMeter: DefaultBandwidthMeter): DataSource.Factory {
        // DefaultDataSourceFactory sends http(s) URIs to the HTTP factory and serves file, asset
        // and content URIs itself, with the meter listening to transfers.
        return DefaultDataSourceFactory(
                CyteroApplication.getInstance(), bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter)
        )
    }

    /**
     * Returns a [com.google.android.exoplayer2.upstream.HttpDataSource.Factory].
     */
    private fun buildHttpDataSourceFactory(bandwidthMeter: DefaultBandwidthMeter): HttpDataSource.Factory {
        // Every HTTP request carries the user agent built from the application and
        // "CyteroExoPlayer".
        return DefaultHttpDataSource.Factory().setUserAgent(mUserAgent)
    }
}
