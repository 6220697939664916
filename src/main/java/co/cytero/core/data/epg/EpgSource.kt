/*
 * Combines a repeating timeline with a program-guide fetch for one epg id into a shared stream of
 * Epg values, and reports failures on a separate error stream. Each timeline emission starts a new
 * fetch, and switchMap disposes any fetch still running from the previous tick. A failed or empty
 * fetch emits an Error and no Epg, so the stream keeps waiting for the next tick instead of
 * terminating. The factory holds the shared services and builds one source per epg id.
 */
package co.cytero.core.data.epg

import co.cytero.core.api.model.response.GetEpgResponse
import co.cytero.core.data.epg.entities.Category
import co.cytero.core.data.network.NetworkResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

interface EpgSource {

    val epg: Observable<Epg>

    val error: Observable<Error>

    data class Epg(val timeline: TimelineProvider.Timeline, val categories: List<Category>)

    enum class Error {
        Empty,
        Network
    }

    interface Factory {

        fun create(epgId: String): EpgSource

        class Impl(
                private val epgApiService: EpgApiService,
                private val timelineProvider: TimelineProvider,
                private val epgConverter: EpgConverter
        ) : Factory {

            override fun create(epgId: String): EpgSource = EpgSource.Impl(
                    epgApiService,
                    timelineProvider,
                    epgConverter,
                    epgId
            )

        }
    }

    class Impl(
            epgApiService: EpgApiService,
            timelineProvider: TimelineProvider,
            private val epgConverter: EpgConverter,
            epgId: String
    ) : EpgSource {

        /**
         * A PublishSubject replays nothing, so an error emitted before a subscriber attaches is
         * lost. Errors are pushed only while epg is being collected, so nothing appears here
         * unless epg has a subscriber.
         */
        override val error = PublishSubject.create<Error>()

        /**
         * replay(1).refCount() hands late subscribers the latest Epg at once. When the last
         * subscriber leaves, the upstream is disposed, and the next subscription restarts both the
         * timeline and the fetch.
         */
        override val epg: Observable<Epg> = timelineProvider.provideTimeline()
                .switchMap { timeline ->
                    epgApiService.fetchEpg(epgId)
                            .flatMapObservable { handleEpgResult(it) }
                            .map { Epg(timeline, it) }
                }
                .replay(1)
                .refCount()

        /**
         * Maps one network result to either one category list or an empty Observable, emitting the
         * matching Error as a side effect.
         */
        private fun handleEpgResult(result: NetworkResult<GetEpgResponse>) =
                when (result) {
                    is NetworkResult.Success -> {
                        val data = result.data
                        val categories = epgConverter.convertToCategories(
                                data.categories, data.liveChannels
                        )
                        // An empty converted list counts as Empty even when the request succeeded,
                        // so no Epg is produced for that tick.
                        if (categories.isEmpty()) {
                            error.onNext(Error.Empty)
                            Observable.empty<List<Category>>()
                        } else {
                            Observable.just(categories)
                        }
                    }
                    is NetworkResult.Error -> {
                        error.onNext(Error.Network)
                        Observable.empty<List<Category>>()
                    }
                }
    }
}
