/*
 * Provides a search loading step that loads nothing. Building the view model records
 * Channel.SEARCH in the cache repository. It then offers a result at once, pairing the given
 * search item with an empty video item.
 */
package co.cytero.tvapp.ui.viewmodel.search

import co.cytero.common.cache.ICacheRepository
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.SearchVideoLoading
import co.cytero.core.ui.viewmodel.search.VideoItemLoaded
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.di.dependencies.SearchDependencies

import io.reactivex.Single
import io.reactivex.subjects.SingleSubject

object SearchVideoLoadingImpl {

    /**
     * One shared empty VideoItem instance is placed in every result.
     */
    internal val EMPTY_VIDEO_ITEM = VideoItem()

    internal class ViewImpl() : SearchVideoLoading.View {

        override fun destroy() {
        }

    }

    internal class ViewModelImpl(searchItem: SearchItem, cacheRepository: ICacheRepository) : BaseViewModel(), SearchVideoLoading.ViewModel {

        override val onVideoItemLoaded: Single<VideoItemLoaded>

        init {
            // This runs at construction, before anyone subscribes to onVideoItemLoaded.
            cacheRepository.putItem(Channel.SEARCH)

            // Every subscriber immediately receives this same VideoItemLoaded, which is built once
            // here.
            this.onVideoItemLoaded = SingleSubject.just(VideoItemLoaded(EMPTY_VIDEO_ITEM, Channel.SEARCH, searchItem))

        }

    }

    class ViewModelFactoryImpl(private val dependencies: SearchDependencies) : SearchVideoLoading.ViewModelFactory {

        /**
         * The cache repository comes from the search dependencies each time a view model is
         * created.
         */
        override fun createSearchVideoLoadingViewModel(view: SearchVideoLoading.View, searchItem: SearchItem): SearchVideoLoading.ViewModel =
                ViewModelImpl(searchItem, dependencies.provideCacheRepository())

    }

}
