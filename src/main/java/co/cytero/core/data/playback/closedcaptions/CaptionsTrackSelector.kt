/*
 * Drives ExoPlayer caption choice by rewriting the selector's parameters: a language id makes that
 * text language preferred, and deselecting clears the preference.
 */
package co.cytero.core.data.playback.closedcaptions

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

class CaptionsTrackSelector : DefaultTrackSelector(), CaptionsPlayerSelector {

    override fun selectCaptionsLanguage(langId: String) = selectLanguage(langId)
    override fun deselectCaptionsLanguage() = selectLanguage(null)

    private fun selectLanguage(langId: String?) {
        // Built from the current parameters, so unrelated settings survive each change.
        parameters = buildUponParameters()
            .setPreferredTextLanguage(langId)
            // with no language, text tracks carrying any selection flag are disabled
            .setDisabledTextTrackSelectionFlags(if (langId == null) 7 else 0)
            .build()
    }
}
