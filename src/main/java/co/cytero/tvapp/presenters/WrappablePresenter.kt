/*
 * Adapts Leanback's untyped Presenter to typed view holders. Create wraps a holder built by the
 * subclass in a private ViewHolder that shares its itemView. Bind and unbind then unwrap that
 * holder and cast the holder and item to the subclass's types before delegating.
 */
package co.cytero.tvapp.presenters

import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import co.cytero.tvapp.ui.widgets.viewholders.BaseViewHolder

abstract class WrappablePresenter<VH : BaseViewHolder<*>, C : Any> : Presenter() {

    protected abstract fun onCreateRealViewHolder(parent: ViewGroup): VH

    protected abstract fun onBindViewHolder(viewHolder: VH, item: C)

    protected abstract fun onUnbindViewHolder(vh: VH)

    @Suppress("DEPRECATION")
    @Deprecated("Use #onCreateViewHolder(ViewGroup) instead.")
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val holder = onCreateRealViewHolder(parent)
        return ViewHolderWrapper(holder)
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    @Deprecated("Use #onBindViewHolder(wrapper, item) instead.")
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // Holders this presenter did not create are skipped without error. The item cast is
        // unchecked, so a wrong item type fails only inside the subclass.
        if (viewHolder is ViewHolderWrapper<*>) {
            onBindViewHolder(viewHolder.vh as VH, item as C)
        }
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    @Deprecated("Use onUnbindViewHolder(wrapper) instead.")
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        if (viewHolder !is ViewHolderWrapper<*>) {
            return
        }
        onUnbindViewHolder(viewHolder.vh as VH)
    }

    private class ViewHolderWrapper<VH : BaseViewHolder<*>>(val vh: VH) : ViewHolder(vh.itemView)
}
