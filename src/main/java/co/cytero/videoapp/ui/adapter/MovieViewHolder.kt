/*
 * Movie holder adding a thumbnail and a lock icon to the shared video holder; both ids must exist
 * in the inflated layout.
 */
package co.cytero.videoapp.ui.adapter

import android.view.View

import co.cytero.videoapp.R
import co.cytero.videoapp.ui.adapter.listadapter.AbstractVideoViewHolder
import co.cytero.videoapp.ui.view.CyteroImageView

internal class MovieViewHolder(itemView: View) : AbstractVideoViewHolder(itemView) {

  var thumb: CyteroImageView = itemView.findViewById(R.id.thumbnail)
  var lockIcon: CyteroImageView = itemView.findViewById(R.id.movieLockIcon)
}
