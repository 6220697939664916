/*
 * Inflates the fixed layout for the Sharp item; the item carries no data and gets no click
 * listener.
 */
package co.cytero.videoapp.ui.fragment.moments.binders.impl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.fragment.moments.binders.HashTagItemBinder
import co.cytero.videoapp.ui.fragment.moments.entities.Sharp

class SharpViewItemBinder: HashTagItemBinder<Sharp> {
    override fun bind(viewItem: Sharp, context: Context, container: ViewGroup): View {
        // The view is not attached here; the caller adds it to the container.
        val view = LayoutInflater.from(context).inflate(R.layout.moments_hashtag_sharp, container, false)
        return view
    }
}
