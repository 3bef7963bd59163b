/*
 * Handles a genre tapped in the drawer's expandable list: shows its name in a toast, tracks the
 * tap with that name, and selects the genre in the main activity.
 */
package com.quanolor.activities;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.quanolor.utils.AppUtils;

class GenreChildClickListener implements ExpandableListView.OnChildClickListener {

    final MainActivity mainActivity;

    GenreChildClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, final View v,
                                int groupPosition, final int childPosition, long id) {

        // displaying the toast
        Toast.makeText(mainActivity.getApplicationContext(),
                mainActivity.genres.get(childPosition).getName(),
                Toast.LENGTH_SHORT).show();

        // childPosition indexes the flat genres list directly, and groupPosition is not used.
        AppUtils.trackEvent("category_side_navigation_genre"
                , mainActivity.genres.get(childPosition).getName(), "label_category_name", 0);
        mainActivity.selectPosition(childPosition);

        // Returning false leaves the click unconsumed, so the list's default handling still runs.
        return false;
    }
}
