/*
 * Loads the full video item for a chosen search result and shows a full-screen progress indicator
 * while it loads. The factory builds a view model from the dependencies, and building it starts
 * the load at once. The view shows the progress container when it is built and hides it in
 * destroy. The view model reads the item from the cache, or else fetches it from the data
 * repository by the item's kind. It then passes the result to the main scheduler, emits it through
 * a single subject and disposes itself. A failed load emits nothing.
 */
package co.cytero.videoapp.ui.viewmodel.search

import android.view.View
import android.view.ViewGroup

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.SearchVideoLoading
import co.cytero.core.ui.viewmodel.search.VideoItemLoaded
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.di.dependencies.SearchDependencies
import co.cytero.extenstions.find
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.videoapp.R

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some

import io.reactivex.Single
import io.reactivex.subjects.SingleSubject

/**
 * Implementations to search video loading
 */
object SearchVideoLoadingImpl {
    /**
     * Factory implementation for search video loading view model
     *
     * @constructor factory can be constructed from dependencies factory instance
     */
    class ViewModelFactoryImpl(private val dependencies: SearchDependencies)
        : SearchVideoLoading.ViewModelFactory {
        /**
         * Every call builds a new view model and asks the dependencies for the repositories and
         * schedulers again. The load starts inside this constructor.
         */
        override fun createSearchVideoLoadingViewModel(view: SearchVideoLoading.View,
                                                       searchItem: SearchItem)
                : SearchVideoLoading.ViewModel = ViewModelImpl(view,
                dependencies.provideDataRepository(),
                dependencies.provideCacheRepository(),
                dependencies.provideSchedulersSet(),
                searchItem)
    }

    /**
     * Default implementation of [SearchVideoLoading.View] interface
     *
     * @constructor view will show progress loading after creation
     */
    internal class ViewImpl(parent: ViewGroup) : SearchVideoLoading.View {
        /**
         * The container is looked up by id in the given parent, so that layout must contain it.
         */
        private val progress: View = parent.find(R.id.fullscreen_progress_container)
        init {
            // The progress is shown as soon as the view is built, so it is visible before the view
            // model starts loading.
            progress.setVisibilityWithFade(true)
        }
        /**
         * Hides the same container. The view model ties this to its own disposal.
         */
        override fun destroy() = progress.setVisibilityWithFade(false)
    }


    /**
     * Default implementation of [SearchVideoLoading.ViewModel] interface
     *
     * @constructor view model will start loading data immediately
     * @throws [RuntimeException] if search item has unexpected type
     */
    internal class ViewModelImpl(view: SearchVideoLoading.View,
                                 dataRepository: IDataRepository,
                                 cacheRepository: ICacheRepository,
                                 schedulers: SchedulersSet,
                                 searchItem: SearchItem)
        : BaseViewModel(), SearchVideoLoading.ViewModel {
        /**
         * A SingleSubject emits at most one value and replays it to later subscribers. If the load
         * fails, it never emits and never completes.
         */
        override val onVideoItemLoaded: SingleSubject<VideoItemLoaded> = SingleSubject.create()
        /**
         * Because the elvis operator binds more loosely than a call, doOnSuccess applies only to
         * the when result. A cached item therefore skips putItem. Errors become None, so the
         * subscriber always gets a value.
         */
        init {
            // This is registered before the load subscription, so disposing the view model also
            // ends the view's progress display.
            plusAssign(Observables.doOnDispose(view::destroy))
            // Cached item is used as is, loaded item is put into the cache
            plusAssign((cacheRepository.getItemByUid(searchItem.uid)
                ?.let { Single.just(it) }
                ?: when (searchItem) {
                    is SearchItem.Movie -> dataRepository.getMovie(searchItem.uid)
                    is SearchItem.Series -> dataRepository.getSeries(searchItem.uid)
                    is SearchItem.Video, is SearchItem.LiveEvent ->
                        dataRepository.getVideo(searchItem.uid)
                }.doOnSuccess(cacheRepository::putItem))
                .map<Optional<VideoItem>> { Some(it) }
                .onErrorReturnItem(None)
                .observeOn(schedulers.main)
                .subscribeNoErrors {
                    // None means the lookup or fetch failed, and the result is skipped.
                    if (it is Some) {
                        onVideoItemLoaded.onSuccess(
                                VideoItemLoaded(it.value, Channel.SEARCH, searchItem))
                    }
                    // Here this is the view model, not the lambda. Disposing it after either
                    // outcome hides the progress through the registered view destroy.
                    this.dispose()
                })
        }
    }
}
