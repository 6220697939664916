/*
 * Lists the screens and overlays that the navigation stack can hold.
 */
package co.cytero.videoapp.ui.viewmodel.navigation

enum class NavigationState {
    LEFT_MENU,
    CONTENT_MENU,
    SEARCH_QUERY,
    LIVE_EVENT_INACTIVE,
    VIDEOS,
    ADS,
    MOVIE_INFO,
    EPG_PORTRAIT,
    EPG_LANDSCAPE,
    ADD_MOMENT,
    SHARE_MOMENT,
    CHANNEL_DETAILS,
    SUBSCRIBE_SCREEN,
    OTHER,
    PROFILE,
    CONFIRM_SUBSCRIPTION,
    SETTINGS,
    MANAGE_SUBSCRIPTIONS;

    /**
     * Returns true when this constant is among the given states, e.g. ADS.isOneOf(VIDEOS, ADS) is
     * true, and false when called with no arguments.
     */
    fun isOneOf(vararg states: NavigationState): Boolean = states.contains(this)
}
