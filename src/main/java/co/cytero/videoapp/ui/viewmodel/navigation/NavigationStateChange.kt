/*
 * Describes one navigation transition from prev to current, and either side may be null.
 */
package co.cytero.videoapp.ui.viewmodel.navigation

class NavigationStateChange(val prev: NavigationState?, val current: NavigationState?) {

    /**
     * Two changes are equal when both prev and current match, with null matching null.
     */
    override fun equals(other: Any?): Boolean =
        other is NavigationStateChange &&
            other.current == current &&
            other.prev == prev

    override fun toString(): String = "NavigationStateChange: [$prev] -> [$current]"

}
