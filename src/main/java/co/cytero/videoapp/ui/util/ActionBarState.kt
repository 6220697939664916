/*
 * Describes one action bar configuration: a screen State plus visibility flags, which setValues
 * fills from per-state defaults and which callers can then adjust field by field.
 */
package co.cytero.videoapp.ui.util

data class ActionBarState(val state: State) {


    enum class State {
        PLAYER_SETTINGS_LAND,
        PLAYER_SETTINGS_PORT,
        VIDEOS_PORT,
        VIDEOS_LAND,
        ADS_PORT,
        ADS_LAND,
        LEFT_MENU,
        CONTENT_MENU,
        EPG_PORT,
        EPG_LAND,
        LIVE_EVENT_INACTIVE,
        PROFILE,
        OTHER_SHOW_MENU_ONLY,
        OTHER_HIDE_ALL,
        OTHER,
        SUBSCRIPTION,
        SETTINGS,
        MANAGE_SUBSCRIPTIONS,
        INITIAL,
    }

    /**
     * These flags are declared in the class body, so equals, hashCode and copy of this data class
     * consider only state and ignore every flag.
     */
    var menuVisibility = true
    var rightContainerVisibility = true
    var animated = false
    var searchVisibility = true
    var shareVisibility = false
    var infoVisibility = false
    var shareVideoVisibility = false
    var subtitlesEmpty = true
    var forced = false
    var settingsVisibility = false


    /**
     * Overwrites eight flags at once, and any argument left out resets its flag to the default
     * here rather than keeping its current value; subtitlesEmpty and forced are left untouched.
     */
    fun setValues(
        menu: Boolean = true,
        rightContainer: Boolean = true,
        animated: Boolean = false,
        searchVisibility: Boolean = true,
        shareVisibility: Boolean = false,
        infoVisibility: Boolean = false,
        shareVideoVisibility: Boolean = false,
        settingsVisibility: Boolean = false
    ) {
        this.menuVisibility = menu
        this.rightContainerVisibility = rightContainer
        this.animated = animated
        this.searchVisibility = searchVisibility
        this.shareVisibility = shareVisibility
        this.infoVisibility = infoVisibility
        this.shareVideoVisibility = shareVideoVisibility
        this.settingsVisibility = settingsVisibility
    }
}
