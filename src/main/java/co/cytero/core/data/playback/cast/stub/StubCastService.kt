/*
 * Implements a CastService that does nothing. Both streams never emit or complete, so subscribers
 * receive no values, and disconnect ignores its flag.
 */
package co.cytero.core.data.playback.cast.stub

import co.cytero.core.data.playback.cast.CastService
import co.cytero.core.data.playback.player.RemoteVideoPlayer

import com.gojuno.koptional.Optional

import io.reactivex.Observable

class StubCastService : CastService {

  override val status: Observable<CastService.Status> = Observable.never()


  override val remoteVideoPlayer: Observable<Optional<RemoteVideoPlayer>> = Observable.never()

  override fun disconnect(stopCasting: Boolean) {}
}
