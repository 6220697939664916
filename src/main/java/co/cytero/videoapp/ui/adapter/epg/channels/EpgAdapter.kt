/*
 * Drives an EPG channel list from an EpgModel: each model item becomes a category header or a
 * channel row, chosen by the model's item type, whose enum ordinal serves as the view type.
 * setData swaps the model, redraws everything, then defers a sticky-header refresh. Subclasses
 * implement the channel callback handed to every channel row.
 */
package co.cytero.videoapp.ui.adapter.epg.channels

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import co.cytero.videoapp.R
import co.cytero.videoapp.ui.adapter.epg.StickyHelper

abstract class EpgAdapter(context: Context) :
    RecyclerView.Adapter<EpgRowViewHolder<*>>(), EpgChannelViewHolder.ChannelCallback {

  private val inflater: LayoutInflater

  private var mEpgModel: EpgModel? = null
  private var stickyHelper: StickyHelper? = null

  init {
    inflater = LayoutInflater.from(context)
  }

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    // The category ordinal tells the sticky helper which rows pin as headers; before attachment
    // the helper stays null.
    stickyHelper = StickyHelper.init(recyclerView, ItemType.CATEGORY.ordinal)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgRowViewHolder<*> {
    // viewType is an ItemType ordinal from getItemViewType, so 0 inflates a category header and 1
    // a channel row.
    val itemType = ItemType.values()[viewType]
    lateinit var holder: EpgRowViewHolder<*>
    when (itemType) {
      ItemType.CATEGORY -> {
        val view = inflater.inflate(R.layout.item_epg_channels_type, parent, false)
        holder = EpgCategoryViewHolder(view)
      }
      ItemType.CHANNEL -> {
        val view = inflater.inflate(R.layout.item_epg_channel, parent, false)
        holder = EpgChannelViewHolder(view, this)
      }
    }

    return holder
  }

  override fun onBindViewHolder(holder: EpgRowViewHolder<*>, position: Int) {
    // With no model set nothing is bound, and getItemCount is 0 in that case anyway.
    val item = mEpgModel?.items?.get(position)
    item?.let { holder.bind(item, position) }
  }

  override fun onBindViewHolder(
      holder: EpgRowViewHolder<*>, position: Int, payloads: List<Any>
  ) {
    val item = mEpgModel?.items?.get(position)
    item?.let { holder.bind(item, position, payloads) }
  }

  override fun onViewAttachedToWindow(holder: EpgRowViewHolder<*>) {
    super.onViewAttachedToWindow(holder)
    holder.onViewAttached()
  }

  override fun onViewDetachedFromWindow(holder: EpgRowViewHolder<*>) {
    super.onViewDetachedFromWindow(holder)
    holder.onViewDetached()
  }

  override fun getItemCount(): Int {
    return mEpgModel?.items?.size ?: 0
  }

  override fun getItemViewType(position: Int): Int {
    // Gives the ordinal that onCreateViewHolder maps back; with no model it throws rather than
    // guess a type.
    return mEpgModel?.getItemType(position)?.ordinal
        ?: throw RuntimeException("Wrong items position")
  }

  fun setData(epgModel: EpgModel) {
    mEpgModel = epgModel
    notifyDataSetChanged()
    // Posted to the calling thread's looper, so the refresh runs after this call returns; it does
    // nothing before attachment.
    Handler().post { stickyHelper?.refreshStickyHeader() }
  }

  fun getItem(position: Int): Any? {
    val itemsCount = this.mEpgModel?.items?.size ?: 0
    // A position at or past the end, or a missing model, yields null instead of throwing.
    return if (itemsCount > position) this.mEpgModel?.items?.get(position) else null
  }
}
