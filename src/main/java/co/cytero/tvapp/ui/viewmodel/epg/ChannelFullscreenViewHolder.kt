/*
 * Shows a channel logo loaded with Glide in a focusable item that grows when focused and reports
 * clicks; bind wires the click and focus listeners, and unbind removes them along with the pending
 * image.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.view.View
import android.widget.ImageView
import co.cytero.extenstions.animateScale
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData
import co.cytero.tvapp.ui.widgets.viewholders.BaseViewHolder
import co.cytero.videoapp.R
import com.bumptech.glide.Glide

class ChannelFullscreenViewHolder(
    view: View,
    private val onClick: (EpgViewData.Channel) -> Unit
) : BaseViewHolder<EpgViewData.Channel>(view) {

    companion object {
        private const val ANIM_SCALE_UP = 1.25f
        private const val ANIM_SCALE_DOWN = 1.0f
    }

    private val logoView: ImageView = view.findViewById(R.id.logo)

    override fun bind(item: EpgViewData.Channel) {
        Glide.with(logoView)
            .load(item.logo)
            .into(logoView)

        itemView.setOnClickListener {
            // Clicking the item that is already selected does nothing, so the callback fires only
            // for a different channel.
            if (!itemView.isSelected) {
                onClick(item)
            }
        }

        // Gaining focus scales the view up to 1.25 on all three axes; losing focus returns it to
        // 1.0.
        itemView.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                view.animateScale(
                    targetZ = ANIM_SCALE_DOWN,
                    targetX = ANIM_SCALE_DOWN,
                    targetY = ANIM_SCALE_DOWN,
                )
            } else {
                view.animateScale(
                    targetZ = ANIM_SCALE_UP,
                    targetX = ANIM_SCALE_UP,
                    targetY = ANIM_SCALE_UP,
                )
            }
        }
    }

    override fun unbind() {
        super.unbind()
        // Clearing here stops a pending load from landing on the view after it is reused.
        Glide.with(logoView).clear(logoView)
        itemView.setOnClickListener(null)
        itemView.onFocusChangeListener = null
    }
}
