/*
 * Records watched channels without blocking the caller. Each id is pushed into a PublishSubject,
 * and a single subscription sends it to EpgApiService and discards the result.
 */
package co.cytero.core.data.epg

import co.cytero.core.data.entity.EpgChannelId
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.extenstions.rx2.subscribeNoEvents
import io.reactivex.subjects.PublishSubject

interface EpgHistory {

  fun saveWatchedChannel(channelId: EpgChannelId)

  class Impl(
      private val epgApiService: EpgApiService,
      private val disposable: GlobalDisposable
  ) : EpgHistory {

    private val channelIds: PublishSubject<EpgChannelId> = PublishSubject.create()

    init {
      // The subscription is made at construction and kept in GlobalDisposable. flatMapSingle lets
      // several save requests run at once.
      disposable += channelIds
          .flatMapSingle(epgApiService::saveWatchedChannel)
          .subscribeNoEvents()
    }

    override fun saveWatchedChannel(channelId: EpgChannelId) {
      channelIds.onNext(channelId)
    }
  }

}
