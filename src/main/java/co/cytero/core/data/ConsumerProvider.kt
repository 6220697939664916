/*
 * Supplies the current consumer. It prefers the one cached in DataProvider and otherwise loads it
 * from the repository and caches it. Because fromCallable defers the read, the cache is checked
 * again on each subscription.
 */
package co.cytero.core.data

import co.cytero.common.data.IDataRepository
import co.cytero.core.api.model.Consumer
import co.cytero.videoapp.data.DataProvider
import com.gojuno.koptional.rxjava2.filterSome
import com.gojuno.koptional.toOptional
import io.reactivex.Single

interface ConsumerProvider {

    val consumer: Single<Consumer>

    class Impl(private val dataRepository: IDataRepository) : ConsumerProvider {

        override val consumer: Single<Consumer>
            get() = Single.fromCallable { DataProvider.getInstance().consumer.toOptional() }
                .filterSome()
                .switchIfEmpty(dataRepository.consumer.doOnSuccess(DataProvider.getInstance()::setConsumer))
    }
}
