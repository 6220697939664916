/*
 * Contract for pointing the player at a captions language, or at none.
 */
package co.cytero.core.data.playback.closedcaptions

interface CaptionsPlayerSelector {
    fun selectCaptionsLanguage(langId: String)
    fun deselectCaptionsLanguage()
}
