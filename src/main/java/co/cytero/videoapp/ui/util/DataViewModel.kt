/*
 * Base view model that gets its repository and prepare manager injected at construction and
 * disposes of subscriptions added to compositeDisposable when cleared.
 */
package co.cytero.videoapp.ui.util

import androidx.lifecycle.ViewModel
import co.cytero.common.data.IDataRepository
import co.cytero.common.data.PrepareManager
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.util.LogTags
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

open abstract class DataViewModel : ViewModel() {

    @Inject
    lateinit var dataRepository: IDataRepository
    @Inject
    lateinit var prepareManager: PrepareManager
    val compositeDisposable = CompositeDisposable()

    init {
        // Runs during construction, so the injected fields are set before any subclass initializer
        // runs.
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun onCleared() {
        DPLog.it(LogTags.VIEW_MODEL, "DataViewModel cleared")
        super.onCleared()
        compositeDisposable.clear()

    }
}
