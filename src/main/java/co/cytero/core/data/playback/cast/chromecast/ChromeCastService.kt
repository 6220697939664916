/*
 * Wraps the Cast framework's session manager as reactive streams. Status is seeded from whether
 * the current session is connected, while the player stream starts empty. A session listener
 * pushes Connected plus a player built from the session's remote media client on start or resume.
 * It pushes Disconnected and an empty player on end or on a failed start or resume. The listener
 * is removed when the supplied disposable is disposed.
 */
package co.cytero.core.data.playback.cast.chromecast

import android.content.Context
import co.cytero.core.data.playback.cast.CastService
import co.cytero.core.data.playback.player.RemoteVideoPlayer
import co.cytero.extenstions.toBoolean
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import io.reactivex.subjects.BehaviorSubject

interface ChromeCastService : CastService {

    class Impl(context: Context, disposable: AddDisposable) : ChromeCastService {

        private val castContext = CastContext.getSharedInstance(context)

        override val status : BehaviorSubject<CastService.Status>
        override val remoteVideoPlayer : BehaviorSubject<Optional<RemoteVideoPlayer>>

        init {
            // toBoolean turns this nullable result into a plain Boolean, so the when below only
            // needs true and false branches.
            val isConnected = castContext.sessionManager?.currentSession?.isConnected

            status = when(isConnected.toBoolean()){
                true ->  BehaviorSubject.createDefault(CastService.Status.Connected)
                false -> BehaviorSubject.createDefault(CastService.Status.Disconnected)
            }

            // Even when a session is already connected, the player starts as None and is filled in
            // only by a later start or resume callback.
            remoteVideoPlayer = BehaviorSubject.createDefault<Optional<RemoteVideoPlayer>>(None);

            val listener = object : SessionManagerListener<CastSession>{
                override fun onSessionEnded(session: CastSession, error: Int) {
                    status.onNext(CastService.Status.Disconnected)
                    remoteVideoPlayer.onNext(None)
                }

                override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
                    status.onNext(CastService.Status.Connected)
                    // If the session has no remote media client, toOptional turns the null into
                    // None, so a Connected status can be paired with no player.
                    remoteVideoPlayer.onNext(session.remoteMediaClient?.let { RemoteVideoPlayerChomecast(it) }.toOptional())
                }

                override fun onSessionResumeFailed(session: CastSession, error: Int) {
                    status.onNext(CastService.Status.Disconnected)
                    remoteVideoPlayer.onNext(None)
                }

                override fun onSessionStarted(session: CastSession, sessionId: String) {
                    status.onNext(CastService.Status.Connected)
                    remoteVideoPlayer.onNext(session.remoteMediaClient?.let { RemoteVideoPlayerChomecast(it) }.toOptional())
                }

                override fun onSessionStartFailed(session: CastSession, error: Int) {
                    status.onNext(CastService.Status.Disconnected)
                    remoteVideoPlayer.onNext(None)
                }

                // Transitional and suspended callbacks leave both subjects unchanged.
                override fun onSessionEnding(session: CastSession) {

                }

                override fun onSessionResuming(session: CastSession, sessionId: String) {

                }

                override fun onSessionStarting(session: CastSession) {

                }

                override fun onSessionSuspended(session: CastSession, reason: Int) {

                }
            }

            castContext.sessionManager.addSessionManagerListener(listener, CastSession::class.java)

            // Tying removal to the disposable keeps the listener from outliving the service,
            // because CastServiceFactory clears this container before building the next service.
            disposable += (Observables.doOnDispose{
                castContext.sessionManager.removeSessionManagerListener(listener, CastSession::class.java)
            })
        }

        override fun disconnect(stopCasting: Boolean) {
            // stopCasting is passed straight to endCurrentSession.
            castContext.sessionManager.endCurrentSession(stopCasting)
        }
    }
}
