/*
 * Sets each grid tile's offsets from its adapter position. When a cell size is given, it also
 * resizes the tile's height to keep that size's aspect ratio.
 */
package co.cytero.videoapp.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a grid of colCount columns whose cells are itemWidth x itemHeight pixels: the
 * same gap between columns, rows and at the edges, and each tile keeps the cell's aspect ratio
 * inside its share of the space. Sizes of 0 leave tile heights as they are.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final int mColCount;
    private final int mItemWidth;
    private final int mItemHeight;

    public SpacesItemDecoration(int space, int colCount, int itemWidth, int itemHeight) {
        mSpace = space;
        // At least one column, so the modulo and divisions below never divide by zero.
        mColCount = Math.max(1, colCount);
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offsets set here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % mColCount;

        // Each column gives up the same total width, e.g. 3 columns and 12 px: 12+4, 8+8, 4+12.
        outRect.left = mSpace - column * mSpace / mColCount;
        outRect.right = (column + 1) * mSpace / mColCount;
        // Only the first row gets top space; lower rows get their gap from the bottom space of the
        // row above.
        if (position < mColCount) {
            outRect.top = mSpace;
        }
        outRect.bottom = mSpace;

        if (mItemWidth > 0 && mItemHeight > 0) {
            // For example, with 300x200 cells, 12 px spacing and column 0: 300 - 12 - 4 = 284
            // wide, and 284 * 200 / 300 = 189.33, which rounds to 189.
            int tileWidth = mItemWidth - outRect.left - outRect.right;
            int tileHeight = Math.round(tileWidth * mItemHeight / (float) mItemWidth);
            // Offsets are asked for before the child is measured, so the new height is used
            // in the same pass.
            view.getLayoutParams().height = tileHeight;
        }
    }
}
