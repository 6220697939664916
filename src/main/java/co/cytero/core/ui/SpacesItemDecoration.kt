/*
 * RecyclerView calls this for each child during layout; only the bottom edge is set.
 */
package co.cytero.core.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [space] pixels between the items of a vertical list: below every item but the last.
 */
class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val lastPosition = state.itemCount - 1
        // With 3 items, positions 0 and 1 get the space and position 2 gets 0. A view with
        // NO_POSITION, such as one being removed, gets none.
        outRect.bottom = if (position != RecyclerView.NO_POSITION && position < lastPosition) space else 0
    }
}
