/*
 * Builds the hashtag row as Sharp, then one tag per entry in the string resource array, then Empty
 * and Close, and exposes the row as a stream.
 */
package co.cytero.videoapp.ui.fragment.moments.viewmodel

import androidx.lifecycle.ViewModel
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.fragment.moments.entities.Close
import co.cytero.videoapp.ui.fragment.moments.entities.Empty
import co.cytero.videoapp.ui.fragment.moments.entities.HashTag
import co.cytero.videoapp.ui.fragment.moments.entities.HashtagViewItem
import co.cytero.videoapp.ui.fragment.moments.entities.Sharp
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class AddMomentViewModel: ViewModel() {
    private val hashtagsSubject: Observable<List<HashtagViewItem>> = BehaviorSubject
            .defer {
                val list = mutableListOf<HashtagViewItem>(Sharp)
                val tags = CyteroApplication.getInstance().resources.getStringArray(R.array.moments_hashtags)
                        .map { HashTag(it.toString()) }
                list.addAll(tags)
                list.add(Empty)
                list.add(Close)
                // toList hands out a read-only copy, so subscribers cannot change the mutable
                // builder list.
                Observable.just(list.toList())
    }

    val hashTags: Observable<List<HashtagViewItem>> = hashtagsSubject
}
