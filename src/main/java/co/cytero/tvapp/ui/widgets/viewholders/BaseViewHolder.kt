/*
 * RecyclerView holders bind one typed item; unbind is an optional cleanup hook that does nothing
 * by default.
 */
package co.cytero.tvapp.ui.widgets.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T : Any>(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(item: T)

    open fun unbind() {
    }
}
