/*
 * Receives collapse events for drawer groups in the main activity but takes no action on them.
 */
package com.quanolor.activities;

import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final MainActivity mainActivity;

    GroupCollapseListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }
}
