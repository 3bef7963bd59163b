/*
 * Extends the support drawer toggle so that opening or closing the drawer resets the main
 * activity's title and rebuilds its tab animations.
 */
package com.quanolor.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class NavigationDrawerToggle extends ActionBarDrawerToggle {

    final MainActivity mainActivity;

    NavigationDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout
            , Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The super calls let the base toggle update its own indicator before the activity's views
        // change.
        super.onDrawerOpened(drawerView);
        mainActivity.setTitle(mainActivity.spannedTitle);
        mainActivity.createTabAnimations();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        mainActivity.setTitle(mainActivity.spannedTitle);
        mainActivity.createTabAnimations();

        // Only closing also refreshes the drawer toggle, and it does so after the title and
        // animations are reset.
        mainActivity.updateDrawerToggle();
    }


}
