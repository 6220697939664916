/*
 * Drives a start-side drawer that pushes the main content aside instead of covering it, and
 * reports the menu's open state to a NavigationViewModel. init must run before any other method,
 * because every other method uses the views and model it stores. After init, callers open or close
 * the menu with or without animation, or map a NavigationState to a lock mode and an open state.
 */
package co.cytero.videoapp.ui.view;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationState;
import co.cytero.videoapp.ui.viewmodel.navigation.NavigationViewModel;
import co.cytero.videoapp.util.LogTags;

/**
 * Encapsulate functions for supporting covered nav menu
 */

public class DrawerHelper {

    private View mSliderLt;
    private int menuWidth;
    private NavigationViewModel navigationViewModel;

    private DrawerLayout mDrawerLayout;

    private View ltMain;

    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            // slideOffset runs from 0 when closed to 1 when open. With an 810 px menu, an offset
            // of 0.5 moves the content 405 px right, so it tracks the drawer edge.
            ltMain.setTranslationX(slideOffset * menuWidth);
        }

        @Override
        public void onDrawerOpened(@NonNull View drawerView) {
            // The open and closed callbacks report the final state to the model and snap the
            // content to its end position.
            navigationViewModel.toggleLeftMenu(true);
            ltMain.setTranslationX(menuWidth);
        }

        @Override
        public void onDrawerClosed(@NonNull View drawerView) {
            DPLog.dt(LogTags.NAVIGATION,"Left menu closed");
            navigationViewModel.toggleLeftMenu(false);
            ltMain.setTranslationX(0);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    };

    public void init(DrawerLayout drawerLayout, NavigationViewModel model) {
        navigationViewModel = model;
        mDrawerLayout = drawerLayout;
        ltMain = mDrawerLayout.findViewById(R.id.content);
        mSliderLt = mDrawerLayout.findViewById(R.id.left_menu);

        // The layout must be a CustomDrawerLayout or the cast below throws ClassCastException.
        // Handing it the menu view lets it leave touches on the open menu to the menu's children.
        mDrawerLayout.addDrawerListener(drawerListener);
        ((CustomDrawerLayout) mDrawerLayout).setCurrentDrawerView(mSliderLt);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerShadow(R.drawable.transparent, GravityCompat.START);
        refreshMenuSize();
    }

    private void refreshMenuSize() {
        // Three quarters of the shorter screen side, so the width is the same in portrait and
        // landscape. For example, 1080 x 1920 gives 1080 * 3 / 4 = 810.
        menuWidth = Math.min(mSliderLt.getResources().getDisplayMetrics().widthPixels, mSliderLt.getResources().getDisplayMetrics().heightPixels) * 3 / 4;
        mSliderLt.getLayoutParams().width = menuWidth;
        mSliderLt.requestLayout();
    }

    public void lock(boolean lock) {
        mDrawerLayout.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void openMenu() {
        DPLog.checkpoint(LogTags.NAVIGATION);
        updateMenuState(true, true);
    }

    public void closeMenu() {
        DPLog.checkpoint(LogTags.NAVIGATION);
        updateMenuState(false, true);
    }

    public void refreshByState(boolean isMenuOpen) {
        updateMenuState(isMenuOpen, false);
    }

    /**
     * LEFT_MENU, CONTENT_MENU and EPG_PORTRAIT allow drawer gestures, and every other state locks
     * the drawer closed. Only LEFT_MENU leaves the drawer open, and the change is applied without
     * animation.
     */
    public void refreshByState(NavigationState state) {
        switch (state) {
            case LEFT_MENU:
            case CONTENT_MENU:
            case EPG_PORTRAIT:
                lock(false);
                break;
            default:
                lock(true);
        }

        updateMenuState(NavigationState.LEFT_MENU == state,false);
    }

    private void updateMenuState(boolean isMenuOpen, boolean withAnimation) {
        if (isMenuOpen) {
            mDrawerLayout.openDrawer(GravityCompat.START, withAnimation);
        } else {
            mDrawerLayout.closeDrawer(GravityCompat.START, withAnimation);
        }
    }
}
