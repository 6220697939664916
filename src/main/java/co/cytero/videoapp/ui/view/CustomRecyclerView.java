/*
 * Recycler view that, on every touch event it inspects for interception, switches a
 * CustomLayoutManager back to obeying its scroll rules.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any other layout manager type is left untouched. The reset means an ignore flag set
        // earlier lasts only until the next touch reaches this view.
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null && layoutManager instanceof CustomLayoutManager) {
            ((CustomLayoutManager) layoutManager).setIgnoreScrollRules(false);
        }
        return super.onInterceptTouchEvent(ev);
    }

}
