/*
 * Binds an EPG row: channel number, logo and a horizontal strip of program and gap views whose
 * widths are proportional to their durations. Each program view is inflated fresh on every bind,
 * sized so that one half hour spans intervalSize pixels, and given a right-side border. Clicks and
 * gains of focus are passed on through the callbacks.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.cytero.extenstions.find
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgProgram
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData
import co.cytero.tvapp.ui.widgets.viewholders.BaseViewHolder
import co.cytero.videoapp.R
import com.bumptech.glide.Glide
import java.util.concurrent.TimeUnit

internal class ChannelViewHolder(
    view: View,
    private val intervalSize: Int,
    private val onClick: (EpgViewData.Channel) -> Unit,
    private val onFocus: (EpgViewData.Channel) -> Unit
) : BaseViewHolder<EpgViewData.Channel>(view) {

    companion object {
        /**
         * One half hour in milliseconds, 1,800,000, the unit that intervalSize pixels stand for.
         */
        private val INTERVAL = TimeUnit.MINUTES.toMillis(30)
    }

    private val number: TextView = view.findViewById(R.id.channel_number)
    private val logo: ImageView = view.findViewById(R.id.channel_logo)
    private val programs: ViewGroup = view.findViewById(R.id.programs)

    override fun bind(item: EpgViewData.Channel) {
        number.text = item.number
        Glide.with(logo)
            .load(item.logo)
            .into(logo)
        addPrograms(item.programs)
        itemView.setOnClickListener {
            onClick(item)
        }
        itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                onFocus(item)
            }
        }
    }

    private fun addPrograms(items: List<EpgProgram>) {
        val inflater = LayoutInflater.from(itemView.context)
        // Rows are reused, so the views of the previous channel are dropped before the new ones
        // are added.
        programs.removeAllViews()
        for (program in items) {
            val programView = when (program) {
                is EpgProgram.Space -> inflater.inflate(
                    R.layout.item_epg_space,
                    programs,
                    false
                )
                is EpgProgram.Program -> inflater.inflate(
                    R.layout.tv_epg_program,
                    programs,
                    false
                ).also { programView ->
                    programView.find<TextView>(R.id.title).text = program.title
                }
            }
            val programSize = program.end - program.start
            // Start and end must be in milliseconds; a 45-minute program gives 2,700,000 /
            // 1,800,000 = 1.5 parts, and with intervalSize 200 a width of 300 px, truncated toward
            // zero.
            val intervalParts = programSize.toDouble() / INTERVAL
            val width = (intervalSize * intervalParts).toInt()
            programView.layoutParams.width = width
            // The border bar takes its height from the inflated layout params and its width from a
            // dimension resource.
            programView.background = BorderDrawable.create(
                ContextCompat.getColor(
                    programView.context,
                    R.color.tv_epg_program_border_color
                ),
                programView.resources.getDimensionPixelSize(R.dimen.tv_epg_border_width),
                programView.layoutParams.height
            )
            programs.addView(programView)
        }
        programs.requestLayout()
    }

    override fun unbind() {
        super.unbind()
        Glide.with(logo).clear(logo)
        itemView.setOnClickListener(null)
    }
}
