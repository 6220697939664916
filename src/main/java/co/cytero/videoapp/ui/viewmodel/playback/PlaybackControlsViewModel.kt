/*
 * Decides when the player controls should hide themselves. It recomputes one flag from four
 * inputs: whether the videos screen is visible, whether playback is local, the hide lock, and
 * whether the user is touching the controls. The flag is pushed into a BehaviorSubject.
 * Recomputation is triggered by the UI callbacks, by the visibility LiveData, and by orientation,
 * playback-state, destination and seek events from the injected repositories.
 * onAutoHideControlsRequired emits only a true value that has held for five seconds.
 */
package co.cytero.videoapp.ui.viewmodel.playback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.repositories.IOrientationRepository
import co.cytero.videoapp.repositories.IPlaybackRepository
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

//todo: remove
@Deprecated("Will be removed")
class PlaybackControlsViewModel : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    @Inject
    lateinit var playbackRepository: IPlaybackRepository

    @Inject
    lateinit var orientationRepository: IOrientationRepository

    private var userUseControls = false
    private var lockHiding = false

    /**
     * Seeding with false keeps requireValue in refreshAutoHideControls from throwing before
     * setVideosScreenVisibility is first called.
     */
    private val videosScreenVisible = MutableLiveData<Boolean>().default(false)

    /**
     * Starts as false, so new subscribers get false first, and the filter in
     * onAutoHideControlsRequired drops it.
     */
    private val autoHideControls: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    init {
        // Must run before the observers below, since both read the lateinit repositories and would
        // throw UninitializedPropertyAccessException otherwise.
        CyteroApplication.getInstance().appComponent.inject(this)

        // The value was already set, so this observer runs immediately on registration and
        // triggers a first refresh.
        videosScreenVisible.observeForever {
            refreshAutoHideControls()
        }

        // Event values are ignored; any emission from the four sources only triggers a recompute,
        // and repeated state or destination values are skipped.
        compositeDisposable.add(
                Observable.merge(
                        orientationRepository.onOrientationChanged(),
                        playbackRepository.playbackState.distinctUntilChanged(),
                        playbackRepository.playbackDestination.distinctUntilChanged(),
                        playbackRepository.onSeek())
                        .subscribe {
                            refreshAutoHideControls()
                        })
    }

    private fun refreshAutoHideControls() {
        val isVideoScreenVisible = videosScreenVisible.requireValue()
        val isLocalPlayback = playbackRepository.isPlayingLocally()
        DPLog.d ("Controls refresh isVIdeoScreenVisible: $isVideoScreenVisible, isLocalPlayback: $isLocalPlayback")
        // Every call emits, even when the result is unchanged, which restarts the debounce window.
        autoHideControls.onNext(isVideoScreenVisible && isLocalPlayback && !lockHiding && !userUseControls)
    }

    fun onSurfaceClicked() {
        refreshAutoHideControls()
    }

    fun onTouchUp() {
        userUseControls = false
        refreshAutoHideControls()
    }

    fun onTouchDown() {
        userUseControls = true
        refreshAutoHideControls()
    }

    fun onVideoSelected() {
        refreshAutoHideControls()
    }

    fun onSettingsApplied() {
        refreshAutoHideControls()
    }

    /**
     * While locked, every refresh emits false, until unlockHiding is called.
     */
    fun lockHiding() {
        DPLog.dtrace(3, "Controls lock")
        lockHiding = true
        refreshAutoHideControls()
    }

    fun unlockHiding() {
        DPLog.dtrace(3, "Controls unlock")
        lockHiding = false
        refreshAutoHideControls()
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    fun setVideosScreenVisibility(visible: Boolean) {
        videosScreenVisible.value = visible
    }

    /**
     * Example: true at 0 s, onTouchDown emits false at 3 s, onTouchUp emits true at 4 s, so one
     * true arrives at 9 s. The debounce timer emits on the computation scheduler.
     */
    fun onAutoHideControlsRequired(): Observable<Boolean> {
        return autoHideControls
                .debounce(5, TimeUnit.SECONDS)
                .filter { it }
    }


}
