package co.cytero.videoapp.ui.util

/**
 * What the action bar's menu button shows and does. level is the image level that picks the
 * button's picture from its level-list drawable.
 */
enum class MenuButtonState(val level: Int) {
    /** Burger while the left menu is closed: a tap opens it. */
    INACTIVE_BURGER(0),
    /** Burger while the left menu is open: a tap closes it. */
    ACTIVE_BURGER(1),
    /** Back arrow: a tap goes back. */
    BACK(2)
}
