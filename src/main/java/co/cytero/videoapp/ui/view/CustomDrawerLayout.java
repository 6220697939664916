/*
 * Keeps a drawer layout from taking touches that land on its open drawer, so the views inside the
 * drawer get them instead. The drawer view to check is supplied from outside through
 * setCurrentDrawerView.
 */
package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawerLayout extends DrawerLayout {
    /**
     * Null until setCurrentDrawerView is called. While it is null, interception always falls
     * through to DrawerLayout's own logic.
     */
    private View currentDrawerView;

    public CustomDrawerLayout(@NonNull Context context) {
        super(context);
    }

    public CustomDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // touches inside the open drawer are left to the drawer's children
        if (currentDrawerView != null
                && isDrawerOpen(currentDrawerView)
                && ev.getRawX() < currentDrawerView.getWidth()) {
            // getRawX is a screen coordinate, so comparing it with the drawer width matches the
            // drawer's area only when the layout begins at the screen's left edge.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setCurrentDrawerView(View currentDrawerView) {
        this.currentDrawerView = currentDrawerView;
    }
}
