/*
 * Fixed bundle behavior: an empty state always shows the empty view and never cancels the bundle,
 * and both checks always return true.
 */
package co.cytero.tvapp.domain.bundle

class BundleTvDelegateImpl : BundleTvDelegate {

    override fun handleEmptyState(
        onShowEmpty: () -> Unit,
        onBundleCancelled: () -> Unit,
    ) {
        onShowEmpty()
    }

    override fun canHandleBundledVideoError(): Boolean = true

    override fun hasAuthSkipButton(): Boolean = true
}
