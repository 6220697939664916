/*
 * Adds vertical spacing between RecyclerView items through item offsets. Subclasses can override
 * hooks for the column count and for spacing above the first row, after the last item and after
 * any given position.
 */
package co.cytero.videoapp.ui.fragment.epg;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mVerticalSpaceHeight;

    public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
        this.mVerticalSpaceHeight = mVerticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int countItems = parent.getAdapter().getItemCount();

        if(isNeedFirstDivider() && position < getColumnsCount()) {
            outRect.top = mVerticalSpaceHeight;
        }
        // The pre-decrement turns countItems into the last index. For example, with 5 items,
        // positions 0 to 3 get bottom space when isNeedOther allows it, and position 4 only when
        // isNeedLastDivider is true.
        if(position != --countItems && isNeedOther(position)) {
            outRect.bottom = mVerticalSpaceHeight;
        }
        else if(position == countItems && isNeedLastDivider()) {
            outRect.bottom = mVerticalSpaceHeight;
        }
    }

    protected int getColumnsCount() {
        return 1;
    }

    protected boolean isNeedFirstDivider() {
        return false;
    }

    protected boolean isNeedLastDivider() {
        return false;
    }

    protected boolean isNeedOther(){
        return true;
    }

    protected boolean isNeedOther(int position){
        return isNeedOther();
    }

}
