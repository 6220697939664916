/*
 * Holds the views of an extra item row; each lookup may be null if the layout lacks that id, so
 * binders use safe calls.
 */
package co.cytero.videoapp.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.cytero.videoapp.R
import co.cytero.videoapp.ui.view.CyteroImageView

internal class ExtraViewHolder(view: View) : RecyclerView.ViewHolder(view) {

  val image: CyteroImageView? = view.findViewById(R.id.image)
  val title: TextView? = view.findViewById(R.id.title)
  val lockIcon: CyteroImageView? = view.findViewById(R.id.seriesLockIcon)
}
