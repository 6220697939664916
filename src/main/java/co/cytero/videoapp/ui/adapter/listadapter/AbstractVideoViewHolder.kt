/*
 * Common supertype for the view holders that the video list adapters are parameterized with.
 */
package co.cytero.videoapp.ui.adapter.listadapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class AbstractVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
