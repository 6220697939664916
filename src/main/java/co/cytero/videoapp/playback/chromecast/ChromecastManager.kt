/*
 * Drives casting through the Cast framework. On construction it reads the shared CastContext and
 * any current session. Whenever a session starts or resumes, it wraps that session in a fresh
 * CyteroChromecastPlayer. Playback commands are forwarded to that player and do nothing until a
 * session has connected. When a session is ending, the player's position is saved so it can still
 * be read afterwards, and the optional listener hears about connects and disconnects. Session
 * events only arrive after startDiscover has registered the listener.
 */
package co.cytero.videoapp.playback.chromecast

import android.content.Context

import androidx.mediarouter.app.MediaRouteButton

import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.ads.IAdsPlayerConnector
import co.cytero.videoapp.playback.CastingManager
import co.cytero.videoapp.util.LogTags

import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient

class ChromecastManager(private val mContext: Context, private val listener: ChromecastListener?) : CastingManager {

    companion object {
        private val TAG = LogTags.CHROMECAST
    }

    /**
     * Stays null if getSharedInstance throws; every session manager call below is then skipped by
     * the safe calls.
     */
    private var castContext: CastContext? = null
    /**
     * Taken from the current session at construction and replaced on each connect. It is not
     * cleared on disconnect, so deviceName can still report the last device.
     */
    private var castSession: CastSession? = null
    /**
     * Null until the first session starts or resumes; each later connect replaces it with a player
     * for the new session.
     */
    override var player: CyteroChromecastPlayer? = null
    private var sessionManagerListener: SessionManagerListener<CastSession>? = null
    /**
     * Null until a session is ending and again after each connect.
     */
    private var lastPlaybackPosition: Long? = null

    init {

        // Any exception while obtaining the shared context is swallowed, leaving castContext and
        // castSession null so the manager still constructs.
        try {
            castContext = CastContext.getSharedInstance(mContext)
            castSession = castContext?.sessionManager?.currentCastSession
        } catch (e: Exception) {
        }

        // Only creates the listener; it is registered with the session manager in startDiscover.
        setupCastListener()
    }

    /**
     * Unload current video, halt Chromecast player
     */
    override fun stop() {
        // Copying the var to a local lets one null check cover the call, even if the field is
        // replaced in the meantime.
        val player = this.player

        player?.stop()
    }

    /**
     * Resume current video on Chromecast from current position
     */
    override fun resume() {
        val player = this.player

        player?.resume()
    }

    override fun seekTo(position: Long) {
        val player = this.player

        player?.seekTo(position)
    }

    /**
     * load video
     */
    override fun start(video: VideoItem, channel: Channel, adsPlayerConnector: IAdsPlayerConnector) {
        DPLog.d(TAG, "startVideo $video")
        val player = this.player

        player?.start(video, channel, adsPlayerConnector)
    }

    override fun togglePlayback() {
        val player = this.player

        player?.togglePlayback()
    }

    override fun pause() {
        val player = this.player

        player?.pause()
    }


    /**
     * Get current playback position
     *
     * @return playback position (in milliseconds)
     */
    override val playbackPosition: Long
        get() {
            // Example: a session ends at 42000 ms, so onSessionEnding stores 42000 and this
            // returns 42000 even with no live session. With no saved value and no player, it
            // returns 0.
            var playbackPosition: Long? = lastPlaybackPosition

            // lastPlaybackPosition is cleared when a new session connects, so the live player is
            // read again during that session.
            if (playbackPosition == null) {
                playbackPosition = player?.currentPosition
            }

            return playbackPosition ?: 0L
        }

    /**
     * Sets player's initial position (from where playback should start)
     *
     * @param position start position (in milliseconds)
     */
    override fun setPlaybackInitPosition(position: Long) {
        val player = this.player

        player?.setInitPosition(position)
    }

    /**
     * Tear down casting components
     */
    override fun teardown() {

        // clean up player
        player?.setOnStatusUpdatedListener(null)

        // disconnect, if session is active
        castContext?.sessionManager?.endCurrentSession(true)
    }

    override fun initMediaRouteButton(button: MediaRouteButton) {
        // Binds the button to the route selection of the shared Cast context.
        CastButtonFactory.setUpMediaRouteButton(mContext, button)
    }

    /**
     * Start discovering Chromecast devices and track status
     */
    override fun startDiscover() {
        if (sessionManagerListener == null) {
            setupCastListener()
        }

        // Registering the listener is what makes the session callbacks fire; until then, connects
        // and disconnects are not seen.
        castContext?.sessionManager?.addSessionManagerListener(sessionManagerListener, CastSession::class.java)
    }

    /**
     * Stop discovering Chromecast devices
     */
    override fun stopDiscover() {
        // Removes the same listener instance, so session events stop reaching this manager until
        // startDiscover runs again. The player and saved position are kept.
        castContext?.sessionManager?.removeSessionManagerListener(sessionManagerListener, CastSession::class.java)
    }

    override val deviceName: String?
        get() {
            // Reads the last known session, which is either the one found at construction or the
            // latest connected one. Returns null when there is no session or the session has no
            // device.
            castSession?.let {
                val device: CastDevice? = it.castDevice

                if (device != null) {
                    return device.friendlyName
                }
            }

            return null
        }

    /**
     * Sets up session manager listener
     */
    private fun setupCastListener() {
        // Started and resumed sessions both count as connected. Start failed, resume failed and
        // ended all count as disconnected. Starting, resuming and suspended only log.
        sessionManagerListener = object : SessionManagerListener<CastSession> {

            override fun onSessionStarting(session: CastSession) {
                DPLog.checkpoint(TAG)
            }

            override fun onSessionStarted(session: CastSession, sessionId: String) {
                DPLog.checkpoint(TAG)
                onApplicationConnected(session)
            }

            override fun onSessionStartFailed(session: CastSession, error: Int) {
                DPLog.checkpoint(TAG)
                onApplicationDisconnected()
            }

            override fun onSessionEnding(session: CastSession) {
                DPLog.checkpoint(TAG)
                // Saved here, before onSessionEnded fires, so playbackPosition can return it after
                // the session is gone.
                lastPlaybackPosition = player?.currentPosition
            }

            override fun onSessionEnded(session: CastSession, error: Int) {
                DPLog.checkpoint(TAG)
                onApplicationDisconnected()
            }

            override fun onSessionResuming(session: CastSession, sessionId: String) {
                DPLog.checkpoint(TAG)
            }

            override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
                DPLog.checkpoint(TAG)
                onApplicationConnected(session)
            }

            override fun onSessionResumeFailed(session: CastSession, error: Int) {
                DPLog.checkpoint(TAG)
                onApplicationDisconnected()
            }

            override fun onSessionSuspended(session: CastSession, reason: Int) {
                DPLog.checkpoint(TAG)
            }

            /**
             * Carry out logic when Chromecast device has been connected
             *
             * @param castSession current Chromecast session
             */
            private fun onApplicationConnected(castSession: CastSession) {
                DPLog.checkpoint(TAG)
                // Qualified to set the outer field, because the parameter shadows it.
                this@ChromecastManager.castSession = castSession
                lastPlaybackPosition = null
                // Each session gets a new player and the previous one is dropped along with any
                // status listener set on it, so setOnStatusUpdatedListener must be called again
                // after reconnecting.
                player = CyteroChromecastPlayer(castSession)

                listener?.onChromecastConnected()
            }

            /**
             * Carry out logic when Chromecast device has disconnected
             */
            private fun onApplicationDisconnected() {
                DPLog.checkpoint(TAG)
                // Only notifies; the player, session and saved position are left in place.
                listener?.onChromecastDisconnected()
            }

        }
    }

    override fun setOnStatusUpdatedListener(listener: RemoteMediaClient.Listener?) {
        // Has no effect before the first connect, because player is null until then.
        player?.setOnStatusUpdatedListener(listener)
    }
}
