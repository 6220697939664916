/*
 * Extends DefaultTrackSelector and registers itself with the given ClosedCaptionsManager during
 * construction. This gives the manager a handle for changing subtitle selection. selectSubtitle
 * rebuilds the current parameters and changes only the text-track preferences.
 */
package co.cytero.videoapp.playback.closedcaptions

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

class CyteroTrackSelector : DefaultTrackSelector {
    private val mClosedCaptionsManager: ClosedCaptionsManager

    constructor(closedCaptionsManager: ClosedCaptionsManager,
                adaptiveTrackSelectionFactory: AdaptiveTrackSelection.Factory)
        : super(adaptiveTrackSelectionFactory) {
        mClosedCaptionsManager = closedCaptionsManager
        closedCaptionsManager.setSelector(this)
    }

    constructor(closedCaptionsManager: ClosedCaptionsManager) : super() {
        mClosedCaptionsManager = closedCaptionsManager
        closedCaptionsManager.setSelector(this)
    }

    fun isFormatSupported(formatSupport: Int, allowExceedsCapabilities: Boolean): Boolean {
        // Delegates to the library's static support check for the given format support value.
        return DefaultTrackSelector.isSupported(formatSupport, allowExceedsCapabilities)
    }

    /**
     * A null language sets the disabled text flags mask to 7. Any other value clears that mask and
     * prefers that language.
     */
    fun selectSubtitle(lang: String?) {
        setParameters(
            buildUponParameters()
                .setPreferredTextLanguage(lang)
                .setDisabledTextTrackSelectionFlags(if (lang == null) 7 else 0)
                .build()
        )
    }
}
