/*
 * Spinner adapter listing every Gender in declaration order, so a position equals the gender's
 * ordinal. Closed and drop-down rows share one layout and one holder lookup, which inflates
 * item_spinner on first use and otherwise reads the holder stored in the recycled view's tag.
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import co.cytero.videoapp.R

class GendersArrayAdapter(context: Context) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    val genders: Array<Gender> = Gender.values()

    override fun getCount(): Int {
        return genders.size
    }

    override fun getItem(position: Int): Any {
        return genders[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * The closed spinner row is made invisible while drop-down rows are made visible; visibility
     * is set on every call because recycled views keep whatever was set last.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder = getViewHolder(convertView, parent)
        val gender = getItem(position) as Gender

        viewHolder.mText.text = gender.selectedName
        viewHolder.mView.visibility = View.INVISIBLE

        return viewHolder.mView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder = getViewHolder(convertView, parent)
        val gender = getItem(position) as Gender

        viewHolder.mText.text = gender.dropName
        viewHolder.mView.visibility = View.VISIBLE

        return viewHolder.mView
    }

    private fun getViewHolder(convertView: View?, parent: ViewGroup?): ViewHolder {
        val holder: ViewHolder

        if (convertView == null) {
            val view = inflater.inflate(R.layout.item_spinner, parent, false)

            holder = ViewHolder()

            holder.mView = view
            holder.mText = view.findViewById(R.id.text)

            view.tag = holder
        } else {
            // A recycled view must have come from this method, since the holder is read back from
            // its tag with an unchecked cast.
            holder = convertView.tag as ViewHolder
        }

        return holder
    }

    inner class ViewHolder {
        lateinit var mView: View
        lateinit var mText: TextView
    }
}
