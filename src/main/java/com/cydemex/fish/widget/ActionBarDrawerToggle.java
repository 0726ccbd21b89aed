/*
 * Links a DrawerLayout to the action bar. As a drawer listener it moves the arrow drawable with
 * the slide. syncState sets the final icon and accessibility description from whether the start
 * drawer is open. The activity must register it with the DrawerLayout, call syncState once the
 * action bar exists, and pass on configuration changes so the state is set again.
 */
package com.cydemex.fish.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Puts a DrawerArrowDrawable on the action bar's home button and moves it with the drawer.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity mActivity;
    private final DrawerLayout mDrawerLayout;
    private final DrawerArrowDrawable mDrawerArrow;
    private final int mOpenDescRes;
    private final int mCloseDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
                                 DrawerArrowDrawable drawerArrow, int openDescRes, int closeDescRes) {
        mActivity = activity;
        mDrawerLayout = drawerLayout;
        mDrawerArrow = drawerArrow;
        mOpenDescRes = openDescRes;
        mCloseDescRes = closeDescRes;
    }

    public void syncState() {
        boolean open = mDrawerLayout.isDrawerOpen(GravityCompat.START);
        mDrawerArrow.setProgress(open ? 1 : 0);
        ActionBar actionBar = mActivity.getActionBar();
        actionBar.setHomeAsUpIndicator(mDrawerArrow);
        // Describes what the next tap does: while the drawer is open it uses the close text, while
        // closed the open text.
        actionBar.setHomeActionContentDescription(open ? mCloseDescRes : mOpenDescRes);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Clamped to the 0 to 1 range the drawable expects, where 0 draws the bars and 1 the
        // arrow.
        mDrawerArrow.setProgress(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
