/*
 * Shows the detail screen for one movie or series and lets the user start, resume or share it. The
 * movie from MovieActivityViewModel is pushed into movieSubject, which feeds three pipelines:
 * header binding, the extras section, and the play button label based on saved progress. The play
 * and trailer buttons do not start playback here. They publish a SelectedItem to the
 * activity-scoped SelectionViewModel, and unless playbackV2 is on, the fragment then hides itself.
 * setupViewModel subscribes only when the fragment becomes visible after onCreateView, and
 * onDestroyView disposes everything and resets that guard.
 */
package co.cytero.videoapp.ui.activity.movie

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.IDataRepository
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.core.Screen
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.progress.IProgressState
import co.cytero.core.util.DPLog
import co.cytero.extenstions.rx2.mapToLatestFrom
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.fragment.epg.EpgFragment
import co.cytero.videoapp.ui.parental.gate.ParentalGateActivity
import co.cytero.videoapp.ui.util.AlertHelper
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectedItem
import co.cytero.videoapp.ui.viewmodel.movieinfo.SelectionViewModel
import co.cytero.videoapp.util.ApplicationSettings
import co.cytero.videoapp.util.LogTags
import co.cytero.videoapp.util.ShareUrlHelper

import com.gojuno.koptional.Some

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

/**
 * Expects the argument bundle written by the companion's show, with movie, channel and content
 * type.
 */
class MovieInfoFragment : BaseFragment() {
    /*
    Region:
        Dependency injection
     */
    @Inject
    lateinit var mDataRepository: IDataRepository

    @Inject
    lateinit var cacheRepository: ICacheRepository

    @Inject
    lateinit var historyProgressRepository: IHistoryProgressRepository

    @Inject
    lateinit var appSettings: ApplicationSettings

    /* Region: Private fields */
    private val movieSubject: BehaviorSubject<VideoItem> = BehaviorSubject.create()

    private lateinit var view: MovieActivityView
    /**
     * Non-null only between onCreateView and onDestroyView; setupViewModel treats null as "no view
     * exists".
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Keeps setupViewModel from subscribing twice for one view; reset in onDestroyView.
     */
    private var isViewModelObserved = false
    /**
     * Held only from onResume to onPause so the overlay flag is reverted on the same instance.
     */
    private var epgFragment: EpgFragment? = null

    private lateinit var viewModel: MovieActivityViewModel
    /**
     * Activity-scoped, so selections made here reach other screens of the same activity.
     */
    private lateinit var selectionViewModel: SelectionViewModel

    /* State */
    private var progressState: IProgressState? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val fragmentView = inflater.inflate(R.layout.fragment_movie_details, container, false)
        view = MovieActivityView(fragmentView, childFragmentManager)

        // Arguments are required; a fragment not created through show fails here.
        val arguments = arguments ?: throw RuntimeException("Arguments shouldn't be null")

        // The factory gets the argument bundle, so the view model is built from the movie and
        // channel stored there.
        val factory = MovieActivityViewModelFactory(arguments)
        viewModel =
            ViewModelProvider(this, factory).get(
                MovieActivityViewModel::class.java
            )

        (activity?.application as CyteroApplication).appComponent.inject(this)

        selectionViewModel =
            ViewModelProvider(requireActivity()).get(
                SelectionViewModel::class.java
            )

        /* Start preparing interactivity */
        view.playButtonClickListener = playButtonClickListener
        // The share item only opens the parental gate; sharing happens in onParentalGateCompleted
        // once the gate succeeds with SHARE_MOVIE_INFO.
        view.actionBar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.share) {
                (context as? ParentalGateActivity)?.openParentalGateScreen(
                    SHARE_MOVIE_INFO
                )
            }
            // Every menu click is reported as handled, including items other than share.
            true
        }
        view.actionBar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // Must exist before the observe calls below, which add to it through safe calls and would
        // silently drop their subscriptions if it were null.
        compositeDisposable = CompositeDisposable()

        // Relies on the injection above: this reads appSettings and the pipelines call
        // mDataRepository.
        observeSelectionViewModel()
        observeMovieInfo()
        observeTrailerButtonClicks()

        return fragmentView
    }

    /**
     * An unfinished gate or any request code other than SHARE_MOVIE_INFO is ignored.
     */
    fun onParentalGateCompleted(isCompleted: Boolean, requestCode: Int) {
        if (isCompleted && requestCode == SHARE_MOVIE_INFO) {
            // Only the exact value "series" takes the series share path; any other content type is
            // shared as a movie.
            if (viewModel.contentType == "series")
                ShareUrlHelper.shareSeriesDetails(
                    this,
                    viewModel.channel,
                    viewModel.movie
                )
            else
                ShareUrlHelper.shareMovieDetails(this, viewModel.channel, viewModel.movie)
        }
    }

    /**
     * All three subscriptions read the same movieSubject; distinctUntilChanged stops the header
     * and extras from reloading for an equal movie, while progress handling runs on every
     * emission.
     */
    private fun observeMovieInfo() {
        compositeDisposable?.addAll(
            movieSubject.distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    view::bindHeader,
                    { DPLog.e(it) }),
            movieSubject
                .distinctUntilChanged()
                .switchMapSingle { movie ->
                    val seasonsSource =
                        if (movie.isSeries || movie.hasSeries)
                            mDataRepository.getSeriesEpisodes(movie.uid)
                        else
                            Single.just(emptyArray<Array<VideoItem>>())
                    // zip emits only after both loads succeed, so each error is first mapped to an
                    // empty result; switchMapSingle drops a still-running load when a new movie
                    // arrives.
                    Single.zip(
                        extrasSource(movie),
                        seasonsSource.onErrorReturnItem(emptyArray()),
                        BiFunction { extras, _ -> movie to extras },
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { (show, relatedVideos) ->
                        view.bindExtra(
                            show,
                            relatedVideos
                        )
                    },
                    { DPLog.e(it) }),
            movieSubject.subscribeNoErrors(this::handleProgress)
        )
    }

    
    /**
     * Picks series or movie extras and turns any error into an empty list, so observeMovieInfo and
     * the trailer pipeline keep running after a failed request.
     */
    private fun extrasSource(movie: VideoItem): Single<List<VideoItem>> {
        val extrasSource = if (movie.isSeries || movie.hasSeries())
            mDataRepository.getSeriesExtras(movie.uid)
        else
            mDataRepository.getMovieExtras(movie.uid)
        return extrasSource.onErrorReturn { emptyList() }
    }

    /**
     * Each click is turned into a movie from movieSubject and its extras are fetched again,
     * keeping only those with isTrailer; a new click cancels a pending fetch.
     */
    private fun observeTrailerButtonClicks() {
        compositeDisposable?.add(
            view.trailerClicks
                .mapToLatestFrom(movieSubject)
                .switchMapSingle { movie -> this.extrasSource(movie).map { movie to it.filter { it.isTrailer } } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeNoErrors { (movie, trailers) ->
                    if (trailers.isNotEmpty())
                        // Publishes only the first trailer, as a one-element array at index 0;
                        // with no trailers the click does nothing.
                        selectionViewModel.selectItem(
                            SelectedItem.selectExtra(arrayOf(trailers.first()), 0, movie)
                        )
                }
        )
    }

    /**
     * Hides rather than removes, so show can bring back the same instance; does nothing while
     * detached from an activity.
     */
    fun hide() {
        activity
            ?.supportFragmentManager
            ?.beginTransaction()
            ?.hide(this)
            ?.commit()
    }
    
    override fun onResume() {
        super.onResume()
        // Tells the EPG fragment in fragment_container, if one is there, that this overlay is on
        // top.
        epgFragment = (activity
            ?.supportFragmentManager
            ?.findFragmentById(R.id.fragment_container) as? EpgFragment)
        epgFragment?.handleOverlayVisibility(true)
    }

    override fun onPause() {
        super.onPause()
        // Reverts the flag on the instance found in onResume, then drops the reference.
        epgFragment?.handleOverlayVisibility(false)
        epgFragment = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // handleProgress skips while hidden, so the play button label is refreshed here from the
        // current movie on each visibility change.
        movieSubject.value?.let { handleProgress(it) }
    }

    private fun observeSelectionViewModel() {
        // With playbackV2 nothing is subscribed, and the screen stays shown after a selection.
        if (appSettings.playbackV2) {
            return
        }
        
        compositeDisposable?.add(
            selectionViewModel.onPublishItemSelected().subscribe under@{
                // Movie, Episode and Extra selections hide the screen, including those this
                // fragment publishes from its play and trailer buttons; other types leave it as
                // is.
                when (it.type) {
                    SelectedItem.Type.Movie,
                    SelectedItem.Type.Episode,
                    SelectedItem.Type.Extra,
                    -> {
                        hide()
                    }

                    else -> return@under
                }
            }
        )
    }

    override fun onDestroyView() {
        compositeDisposable?.dispose()
        compositeDisposable = null
        // Lets setupViewModel subscribe again for the next view.
        isViewModelObserved = false
        // Clears the selection in the shared model, so other observers do not keep the item chosen
        // from this view.
        selectionViewModel.selectItem(SelectedItem.unselect())
        view.clear()
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        view.updateToolbarCollapsing(newConfig.orientation)
    }

    /* Region: Setup view model */
    private fun setupViewModel() {
        // compositeDisposable is null before onCreateView and after onDestroyView, so nothing
        // subscribes without a view; the flag stops repeated visibility changes from adding
        // duplicates.
        if (compositeDisposable == null || isViewModelObserved) return
        isViewModelObserved = true
        compositeDisposable?.addAll(
            viewModel.onMovieSubject()
                .subscribe { movieRequest ->
                    DPLog.dt(LogTags.VIEW_MODEL, "Movie updated: [%s]", movieRequest)
                    // A value feeds every movieSubject pipeline; an empty result only shows a
                    // toast and keeps any movie already shown.
                    if (movieRequest is Some) {
                        movieSubject.onNext(movieRequest.value)
                    } else {
                        AlertHelper.toast(context, R.string.error_request_failed)
                    }
                },
            viewModel.isLoading()
                .subscribe { isLoading ->
                    DPLog.it(LogTags.VIEW_MODEL, "IsLoading=$isLoading")
                    // The spinner appears only for the first load. Example: isLoading true with no
                    // movie yet shows it; true after a movie arrived hides it, keeping content
                    // visible.
                    if (isLoading && !movieSubject.hasValue()) view.showLoading()
                    else view.hideLoading()
                },
        )
    }
    /* / Region */

    private fun handleProgress(item: VideoItem) {
        // Hidden screens skip the repository lookup; onHiddenChanged calls this again when
        // visibility changes.
        if (isHidden) return
        progressState = historyProgressRepository.getProgressState(item)
        // Example: no saved progress or finished progress on an item with hasSeries gives
        // play_series; unfinished progress on any item gives resume.
        if (progressState == null || progressState?.isFinished() == true) {
            if (item.hasSeries) view.playButtonTextResId = R.string.play_series
            else view.playButtonTextResId = R.string.play_movie
        } else {
            view.playButtonTextResId = R.string.resume
        }
    }

    private val playButtonClickListener = View.OnClickListener {
        // Clicks are ignored until the first movie arrives.
        val movie = movieSubject.value ?: return@OnClickListener
        if (movie.hasSeries) {
            // Resume the episode in progress unless it was already watched to the end
            val id = if (progressState?.isFinished() == false)
                progressState?.id
            else null
            // Episodes come from cacheRepository, not a network call; if no match is found the
            // click is dropped, otherwise the pair is passed as is to selectEpisode.
            val item = movie.getSeasonWithPositionByProgress(
                cacheRepository.getSeriesEpisodes(movie.uid), id
            )
                ?: return@OnClickListener
            selectionViewModel.selectItem(
                SelectedItem.selectEpisode(
                    item.first,
                    item.second, movie
                )
            )
        } else {
            // Movies are selected together with the channel held by the view model.
            selectionViewModel.selectItem(
                SelectedItem.selectMovie(movie, viewModel.channel)
            )
        }
    }

    /**
     * No separate loading view is given; loading is driven through MovieActivityView in
     * setupViewModel.
     */
    override fun getLoadingProgressView(): View? = null

    /* Region: Visibility */
    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        if (isVisible) {
            // setupViewModel subscribes once per view, and the subscriptions are released only in
            // onDestroyView.
            setupViewModel()
            // Analytics use viewModel.movie rather than movieSubject, so they are sent even before
            // the movie request finishes; a null title is replaced by logNullTitle's result.
            val screen = if (viewModel.movie.isSeries)
                Screen.SeriesInfo(
                    viewModel.movie.title ?: AnalyticsHelper.logNullTitle(viewModel.movie.uid),
                    viewModel.movie.uid, viewModel.channel.channelId,
                )
            else
                Screen.MovieInfo(
                    viewModel.movie.title ?: AnalyticsHelper.logNullTitle(viewModel.movie.uid),
                    viewModel.movie.uid, viewModel.channel.channelId,
                )
            AnalyticsHelper.goingToScreen(screen)
        }
    }
    /* / Region */

    companion object {
        /**
         * Used by show and findFragment to locate the single instance.
         */
        @JvmStatic
        val FRAGMENT_TAG = "MovieInfo"

        internal const val EXTRA_MOVIE = "movie"
        internal const val EXTRA_CONTENT_TYPE = "content_type"
        internal const val EXTRA_CHANNEL = "channel"

        /**
         * Request code sent to the parental gate and matched in onParentalGateCompleted.
         */
        private const val SHARE_MOVIE_INFO = 5001

        /**
         * Casts without a null check, so a bundle lacking the movie or channel key throws here.
         */
        @JvmStatic
        fun getMovieExtra(arguments: Bundle) = arguments.getSerializable(EXTRA_MOVIE) as VideoItem

        @JvmStatic
        fun getChannelExtra(arguments: Bundle) = arguments.getSerializable(EXTRA_CHANNEL) as Channel

        /**
         * A missing content type becomes "movies"; show writes it with putString, and
         * getSerializable still returns it as a String.
         */
        @JvmStatic
        fun getContentTypeExtra(arguments: Bundle): String =
            arguments.getSerializable(EXTRA_CONTENT_TYPE) as String? ?: "movies"

        @JvmStatic
        fun findFragment(activity: AppCompatActivity): MovieInfoFragment? {
            // Returns null both when nothing has the tag and when the tagged fragment is of
            // another type.
            return activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
                .takeIf { it is MovieInfoFragment } as? MovieInfoFragment
        }

        @JvmStatic
        fun show(
            activity: AppCompatActivity,
            channel: Channel,
            movie: VideoItem,
        ) {
            // Local extension that captures movie and channel, so the same three keys are written
            // to a reused or a new bundle.
            fun Bundle.setArguments() {
                this.putSerializable(EXTRA_MOVIE, movie)
                this.putSerializable(EXTRA_CHANNEL, channel)
                this.putString(
                    EXTRA_CONTENT_TYPE,
                    if (movie.isSeries) "series" else "movies",
                )
            }

            val currentFragment = activity.supportFragmentManager
                .findFragmentByTag(FRAGMENT_TAG)
            // A hidden instance has its existing bundle overwritten in place and is shown again
            // without a new back stack entry; with null arguments nothing is updated.
            if (currentFragment != null && currentFragment.isHidden) {
                currentFragment.arguments?.setArguments()
                activity.supportFragmentManager
                    .beginTransaction()
                    .show(currentFragment)
                    .commit()
                return
            }

            // A visible instance is removed outside the back stack before a fresh one is added.
            if (currentFragment != null) {
                activity.supportFragmentManager
                    .beginTransaction()
                    .remove(currentFragment)
                    .commit()
            }

            val fragment = MovieInfoFragment()
            fragment.arguments = Bundle().apply { setArguments() }
            // The new fragment goes into R.id.fragment with a back stack entry named FRAGMENT_TAG,
            // so back removes it.
            activity.supportFragmentManager
                .beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .add(R.id.fragment, fragment, FRAGMENT_TAG)
                .commit()
        }
    }
}
