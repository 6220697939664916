/*
 * Binds one quality row and sends a tap on the row to the listener. The check mark is shown only
 * when the row's value equals the stored default, which falls back to 0.
 */
package co.cytero.videoapp.ui.fragment.quality

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.cytero.common.utils.Prefs
import co.cytero.extenstions.find
import co.cytero.videoapp.R

class QualityViewHolder(
    private val qualityListener: QualityListener,
    view: View
) : RecyclerView.ViewHolder(view) {

    private val checkedQuality: View = view.find(R.id.checkedQuality)
    private val qualityText: TextView = view.find(R.id.qualityText)

    fun bind(quality: Int) {
        // INVISIBLE keeps the check mark's space, so text stays aligned in every row.
        checkedQuality.visibility = if (quality == Prefs.getInt(Prefs.Keys.DefaultVideoQuality, 0)) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        // 0 shows the auto label in capitals, and any other value fills the n_p format, for
        // example 720.
        if (quality == 0) {
            qualityText.text = itemView.context.getString(R.string.auto)
            qualityText.isAllCaps = true
        } else {
            qualityText.text = itemView.context.getString(R.string.n_p, quality)
            qualityText.isAllCaps = false
        }
        // The listener is set again on each bind because recycled views may have held another
        // quality.
        itemView.setOnClickListener {
            qualityListener.onClick(quality)
        }
    }
}
