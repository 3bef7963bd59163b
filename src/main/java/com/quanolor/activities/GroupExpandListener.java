/*
 * Receives expand events for drawer groups in the main activity; the callback body is empty, so
 * nothing changes.
 */
package com.quanolor.activities;

import android.widget.ExpandableListView;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final MainActivity mainActivity;

    GroupExpandListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }
}
