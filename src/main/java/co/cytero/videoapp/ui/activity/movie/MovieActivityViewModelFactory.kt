/*
 * Builds MovieActivityViewModel from an arguments Bundle, reading the movie, channel and content
 * type through MovieInfoFragment's extra getters.
 */
package co.cytero.videoapp.ui.activity.movie

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MovieActivityViewModelFactory(val arguments: Bundle) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so a request for ViewModel itself gets a
        // MovieActivityViewModel; unrelated classes throw.
        if (modelClass.isAssignableFrom(MovieActivityViewModel::class.java)) {
            val movie = MovieInfoFragment.getMovieExtra(arguments)
            val channel = MovieInfoFragment.getChannelExtra(arguments)
            val contentType = MovieInfoFragment.getContentTypeExtra(arguments)
            @Suppress("UNCHECKED_CAST")
            return MovieActivityViewModel(movie, channel, contentType) as T
        }
        throw IllegalArgumentException("ViewModel class not supported")
    }
}
