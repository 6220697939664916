/*
 * Shows a list of quality values in a RecyclerView. Every holder gets the same listener when it is
 * created and one value each time it is bound.
 */
package co.cytero.videoapp.ui.fragment.quality

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.cytero.videoapp.R

/**
 * One row per quality, in the given order; a tap on a row goes to the listener.
 */
class QualityAdapter(
    private val qualityListener: QualityListener,
    private val qualities: List<Int>
) : RecyclerView.Adapter<QualityViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QualityViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_quality, parent, false)
        return QualityViewHolder(qualityListener, view)
    }

    override fun onBindViewHolder(holder: QualityViewHolder, position: Int) {
        // Holders are reused across rows, so bind has to redraw the row from the value alone;
        // position indexes qualities as given, so rows keep the list's order.
        holder.bind(qualities[position])
    }

    override fun getItemCount(): Int = qualities.size
}
