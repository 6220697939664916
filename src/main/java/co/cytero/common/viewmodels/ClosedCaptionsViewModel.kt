/*
 * Turns the subtitle tracks reported by the current ClosedCaptionsHelper into a
 * ClosedCaptionsState. Setting closedCaptionsHelper pushes it into helperSubject. closedCaptions
 * then switches to that helper's subtitle stream, dropping the previous one, and builds each state
 * by asking the manager which rendition suits the saved choice. changeCCSettings saves a choice
 * and asks the helper to report again.
 */
package co.cytero.common.viewmodels

import androidx.lifecycle.ViewModel
import co.cytero.common.playback.ClosedCaptionsHelper
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * Shares the subtitles of the playing video between the player and the settings screens, and
 * applies the user's choice through the ClosedCaptionsManager.
 */
class ClosedCaptionsViewModel : ViewModel() {

    /**
     * A subtitle choice; the "off" choice has no language and the id "OFF".
     */
    data class Item(val language: String?, val id: String?)

    /**
     * The available subtitles and the one chosen among them, null when captions are off.
     */
    data class ClosedCaptionsState(val suitableItem: Item?, val items: List<Item>)

    @Inject
    lateinit var closedCaptionsManager: ClosedCaptionsManager

    /**
     * Holds the latest non-null helper for switchMap, so a subscriber that joins later still gets
     * it.
     */
    private val helperSubject = BehaviorSubject.create<ClosedCaptionsHelper>()

    /**
     * The player whose subtitles are shown; setting it switches the captions stream to it.
     */
    var closedCaptionsHelper: ClosedCaptionsHelper? = null
        set(value) {
            field = value
            // Setting null clears the field but leaves the stream on the previous helper.
            value?.let { helperSubject.onNext(it) }
        }

    /**
     * The state last emitted by [closedCaptions]; empty until the player reports subtitles.
     */
    var lastClosedCaptions: ClosedCaptionsState = ClosedCaptionsState(null, emptyList())
        private set

    /**
     * Only the chain is built here. The manager is first read in toState when an emission arrives,
     * which is after init has injected it. lastClosedCaptions is only updated while something
     * subscribes to this.
     */
    val closedCaptions: Observable<ClosedCaptionsState> = helperSubject
        .switchMap { it.onSubtitlesChanged() }
        .map { renditions -> toState(renditions) }
        .doOnNext { lastClosedCaptions = it }

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    /**
     * Saves the choice and makes the player report its subtitles again.
     */
    fun changeCCSettings(item: Item) {
        closedCaptionsManager.changeCCSettings(item.id, item.language)
        // When no helper is set, the choice is saved but nothing is refreshed.
        closedCaptionsHelper?.refreshSubtitles()
    }

    private fun toState(renditions: List<HlsMasterPlaylist.Rendition>): ClosedCaptionsState {
        val suitable = closedCaptionsManager.getSuitableSubtitles(renditions)
        return ClosedCaptionsState(suitable?.let { toItem(it) }, renditions.map { toItem(it) })
    }

    private fun toItem(rendition: HlsMasterPlaylist.Rendition) =
        Item(rendition.format.language, rendition.format.id)
}
