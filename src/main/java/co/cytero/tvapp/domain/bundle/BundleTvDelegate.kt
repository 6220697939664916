package co.cytero.tvapp.domain.bundle

/**
 * Bundle-specific TV behaviour: empty state, bundled video errors and the auth skip button.
 */
interface BundleTvDelegate {

    /**
     * @param onShowEmpty is invoked when 'Empty' state is applicable
     * @param onBundleCancelled invoked when cancellation of Bundled content is a valid action
     */
    fun handleEmptyState(
        onShowEmpty: () -> Unit,
        onBundleCancelled: () -> Unit,
    )

    /**
     * @return false if we need to close TV app if video in bundle with Error happened
     */
    fun canHandleBundledVideoError(): Boolean

    /**
     * @return false if candidate doesn't have "Skip" button while auth
     */
    fun hasAuthSkipButton(): Boolean
}
