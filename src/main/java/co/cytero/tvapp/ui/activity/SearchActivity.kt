/*
 * Shows the TV search screen. onInit passes the app component, as SearchDependencies, and the
 * ActivityHolder's configuration and visibility streams to a search view-model factory. It returns
 * the built root's Disposable, which BaseActivity keeps. When a result is picked,
 * onSearchItemSelected turns the item's kind into an Intent for the matching screen and starts it.
 * Leaving goes through finish(), either from the root's back callback or from onBackPressed.
 */
package co.cytero.tvapp.ui.activity

import android.content.Intent
import android.view.ViewGroup

import co.cytero.core.data.entity.search.SearchItem
import co.cytero.core.ui.viewmodel.search.SearchViewModelFactory
import co.cytero.core.ui.viewmodel.search.VideoItemLoaded
import co.cytero.core.util.ActivityHolder
import co.cytero.di.AppComponent
import co.cytero.di.dependencies.SearchDependencies
import co.cytero.extenstions.find
import co.cytero.tvapp.ui.DetailsActivity
import co.cytero.tvapp.ui.VideoExampleActivity
import co.cytero.tvapp.ui.activity.base.BaseActivity
import co.cytero.tvapp.ui.viewmodel.search.LiveEventRef
import co.cytero.tvapp.ui.viewmodel.search.MovieRef
import co.cytero.tvapp.ui.viewmodel.search.SearchQueryPanelImpl
import co.cytero.tvapp.ui.viewmodel.search.SearchRootViewImpl
import co.cytero.tvapp.ui.viewmodel.search.SearchVideoLoadingImpl
import co.cytero.tvapp.ui.viewmodel.search.SeriesRef
import co.cytero.tvapp.ui.viewmodel.search.VideoRef
import co.cytero.tvapp.ui.viewmodel.search.items.SearchItemsViewModelFactoryTvImpl
import co.cytero.videoapp.R

import io.reactivex.disposables.Disposable

class SearchActivity : BaseActivity(R.layout.tv_activity_search) {

    override fun onInit(activityHolder: ActivityHolder, component: AppComponent): Disposable {
        // The cast throws ClassCastException if the component does not implement
        // SearchDependencies; the same object then feeds the root factory and all three child
        // factories.
        val dsl = component as SearchDependencies

        // Disposing the value returned here is how BaseActivity tears down the search tree on
        // finish or destroy.
        return SearchViewModelFactory.Impl(
            dsl,
            activityHolder.onConfigurationChange,
            activityHolder.visibility,
            SearchItemsViewModelFactoryTvImpl(dsl),
            SearchQueryPanelImpl.ViewModelFactoryImpl(dsl),
            SearchVideoLoadingImpl.ViewModelFactoryImpl(dsl)
        ).createSearchRoot(
            view = SearchRootViewImpl(find(R.id.screen_container) as ViewGroup),
            onBackClicked = { finish() },
            onSearchSelectedItem = ::onSearchItemSelected
        )
    }

    /**
     * Live events and plain videos put their reference under extra_nav_arg_item, movies and series
     * under extra_item; a series reference holds only the uid, with no channel code.
     */
    private fun onSearchItemSelected(item: VideoItemLoaded) {
        val target = when (val searchItem = item.searchItem) {
            is SearchItem.LiveEvent -> {
                // A live event that has not started yet or is already over opens the inactive screen
                if (searchItem.stateDateMillis > System.currentTimeMillis() || searchItem.isEnded) {
                    // The check uses the device clock. A start of now plus 60000 ms is still in
                    // the future and lands here, as does any ended event whatever its start.
                    Intent(
                        this, InactiveLiveEventActivity::class.java
                    ).putExtra(
                        "extra_nav_arg_item",
                        LiveEventRef(
                            uid = item.searchItem.uid,
                            channelCode = item.channel.code
                        )
                    )
                } else {
                    // Events that have started and not ended go straight to the player screen.
                    Intent(
                        this,
                        VideoExampleActivity::class.java
                    ).putExtra(
                        "extra_nav_arg_item",
                        VideoRef(
                            uid = item.searchItem.uid,
                            channelCode = item.channel.code
                        )
                    )
                }
            }
            is SearchItem.Movie -> Intent(
                this,
                DetailsActivity::class.java
            ).putExtra(
                "extra_item",
                MovieRef(
                    uid = item.searchItem.uid,
                    channelCode = item.channel.code
                )
            )
            is SearchItem.Series -> Intent(
                this,
                DetailsActivity::class.java
            ).putExtra(
                "extra_item",
                SeriesRef(
                    uid = item.searchItem.uid
                )
            )
            is SearchItem.Video -> Intent(
                this,
                VideoExampleActivity::class.java
            ).putExtra(
                "extra_nav_arg_item",
                VideoRef(
                    uid = item.searchItem.uid,
                    channelCode = item.channel.code
                )
            )
        }
        // The search activity is not finished here, so going back from the opened screen returns
        // to the results.
        startActivity(target)
    }

    /**
     * super emits on the system back stream first, so its subscribers run before finish() disposes
     * all subscriptions and closes the screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

}
