/*
 * Lets every group click pass through, because returning false keeps the expandable list's default
 * expand and collapse behaviour.
 */
package com.quanolor.activities;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    final MainActivity mainActivity;

    GroupClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        return false;
    }
}
