/*
 * Builds the remove-button view for the Close item and passes its clicks to the listener.
 */
package co.cytero.videoapp.ui.fragment.moments.binders.impl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.fragment.moments.binders.HashTagItemBinder
import co.cytero.videoapp.ui.fragment.moments.entities.Close

class CloseViewItemBinder(private val listener: HashTagItemBinder.OnClickListener) : HashTagItemBinder<Close> {
    override fun bind(viewItem: Close, context: Context, container: ViewGroup): View {
        // Passing false means the view is not attached here; the container only supplies layout
        // params, and the caller adds the view.
        val view = LayoutInflater.from(context).inflate(R.layout.moments_remove_button, container, false)
        view.setOnClickListener { listener.onClick(viewItem) }
        return view
    }
}
