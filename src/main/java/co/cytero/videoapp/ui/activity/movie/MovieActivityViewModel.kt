/*
 * Holds a video item for the movie screen and fetches its full data when movieData is missing.
 * onMovieSubject starts the fetch and picks the movie or series request by contentType. Results
 * come back through two BehaviorSubjects, one for the item and one for the loading flag. Requests
 * run on the io scheduler and deliver on the main thread, and their subscriptions are kept in
 * compositeDisposable.
 */
package co.cytero.videoapp.ui.activity.movie

import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.ui.util.DataViewModel
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class MovieActivityViewModel(
    var movie: VideoItem,
    val channel: Channel,
    val contentType: String
) : DataViewModel() {

    private val loadingSubject = BehaviorSubject.create<Boolean>()
    /**
     * Seeded with the constructor's item so subscribers get it before any fetch completes; None is
     * emitted when a fetch fails.
     */
    private val movieSubject = BehaviorSubject
        .createDefault<Optional<VideoItem>>(Some(movie))

    /**
     * Read at request time, so it always reflects the current movie field.
     */
    private val mMovieUid: String
        get() = movie.uid

    /**
     * While movieData is null, every call starts a new request and returns the same subject.
     */
    fun onMovieSubject(): Observable<Optional<VideoItem>> {
        return if (movie.movieData == null) {
            loadingSubject.onNext(true)

            // Only the exact strings "movies" and "series" trigger a fetch.
            when (contentType) {
                "movies" -> requestMovieData()
                "series" -> requestSeriesData()
                else -> {
                    //Noop
                }
            }
            movieSubject
        } else {
            movieSubject
        }
    }

    fun isLoading(): Observable<Boolean> {
        return loadingSubject
    }

    private fun requestMovieData() {
        compositeDisposable.add(
            dataRepository.getMovie(mMovieUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { item ->
                        this.movie = item
                        // movie is replaced before emitting, so later onMovieSubject calls check
                        // the fetched item.
                        movieSubject.onNext(Some(item))
                        loadingSubject.onNext(false)
                    },
                    { _  ->
                        movieSubject.onNext(None)
                        loadingSubject.onNext(false)
                    }
                ))
    }

    private fun requestSeriesData() {
        compositeDisposable.add(
            dataRepository.getSeries(mMovieUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result  ->
                        this.movie = result
                        // The series result gets the constructor's channel; the movie branch
                        // leaves the fetched item's channel as returned.
                        this.movie.channel = channel
                        movieSubject.onNext(Some(result))
                        loadingSubject.onNext(false)
                    },
                    { _ ->
                        movieSubject.onNext(None)
                        loadingSubject.onNext(false)
                    }
                ))
    }
}
