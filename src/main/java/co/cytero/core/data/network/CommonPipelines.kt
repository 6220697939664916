/*
 * Wraps an Observable or Single network call so that it retries failures, maps each success
 * through a caller-supplied wrapper, and turns errors into NetworkResult.Error values instead of
 * error signals. The interface declares both overloads with default retry settings from the
 * companion. Impl implements them with an injected SchedulersSet, whose io scheduler runs both the
 * subscription and the retry delay.
 */
package co.cytero.core.data.network

import co.cytero.common.schedulers.SchedulersSet
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

interface CommonPipelines {
    fun <T, R : Any> resultPipe(
        apiCall: Observable<T>,
        retryCount: Int = DEFAULT_RETRY_COUNT,
        wrapSuccess: (T) -> NetworkResult<R>
    ): Observable<NetworkResult<R>>

    fun <T, R : Any> resultPipe(
        apiCall: Single<T>,
        retryCount: Int = DEFAULT_RETRY_COUNT,
        wrapSuccess: (T) -> NetworkResult<R>
    ): Single<NetworkResult<R>>

    class Impl(private val schedulers: SchedulersSet) : CommonPipelines {

        override fun <T, V : Any> resultPipe(
            apiCall: Observable<T>,
            retryCount: Int,
            wrapSuccess: (T) -> NetworkResult<V>
        ): Observable<NetworkResult<V>> {
            // Emitting a timer value resubscribes to apiCall after the delay, and emitting an
            // error ends retrying. With retryCount 1, the first failure sees attemptCount 1, waits
            // 5 seconds and retries. A second failure sees 2 > 1 and is passed on. Unauthorized
            // and Business errors, or a retryCount of 0, are never retried.
            return apiCall.retryWhen {
                // Retries are counted per subscription
                var attemptCount = 1
                it.switchMap { error ->
                    if (retryCount > 0 &&
                        attemptCount <= retryCount &&
                        error !is NetworkException.Unauthorized &&
                        error !is NetworkException.Business
                    ) {
                        attemptCount++
                        Observable.timer(DEFAULT_RETRY_DELAY_SECOND, TimeUnit.SECONDS, schedulers.io)
                    } else Observable.error(error)
                }
            }
                .map(wrapSuccess)
                .onErrorReturn { NetworkResult.Error(it) }
                .subscribeOn(schedulers.io)
        }

        override fun <T, V : Any> resultPipe(
            apiCall: Single<T>,
            retryCount: Int,
            wrapSuccess: (T) -> NetworkResult<V>
        ): Single<NetworkResult<V>> {
            // Single.retryWhen works on a Flowable of errors, so the timer and error below are
            // Flowable; otherwise this matches the Observable overload.
            return apiCall.retryWhen {
                // Retries are counted per subscription
                var attemptCount = 1
                it.switchMap { error ->
                    if (retryCount > 0 &&
                        attemptCount <= retryCount &&
                        error !is NetworkException.Unauthorized &&
                        error !is NetworkException.Business
                    ) {
                        attemptCount++
                        Flowable.timer(DEFAULT_RETRY_DELAY_SECOND, TimeUnit.SECONDS, schedulers.io)
                    } else Flowable.error(error)
                }
            }
                .map(wrapSuccess)
                .onErrorReturn { NetworkResult.Error(it) }
                .subscribeOn(schedulers.io)
        }
    }

    companion object {
        const val DEFAULT_RETRY_COUNT = 1
        const val DEFAULT_RETRY_DELAY_SECOND = 5L
    }
}
