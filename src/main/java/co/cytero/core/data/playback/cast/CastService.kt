/*
 * Describes a cast connection as two observable streams, a connection status and an optional
 * remote player, plus a disconnect call.
 */
package co.cytero.core.data.playback.cast

import co.cytero.core.data.playback.player.RemoteVideoPlayer
import com.gojuno.koptional.Optional
import io.reactivex.Observable

interface CastService {

    val status : Observable<Status>

    val remoteVideoPlayer : Observable<Optional<RemoteVideoPlayer>>

    fun disconnect(stopCasting : Boolean)

    enum class Status {
        Connected,
        Disconnected
    }
}
