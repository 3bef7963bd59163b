package com.quanolor.activities;

import android.support.v4.app.FragmentManager;

/**
 * After any back-stack change, refreshes the drawer toggle, the app bar views and the no-internet
 * view.
 */
class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {

    final MainActivity mainActivity;

    BackStackChangeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onBackStackChanged() {
        mainActivity.updateDrawerToggle();
        mainActivity.manageUiViews();
        mainActivity.updateNoInternetVisibility();
    }
}
