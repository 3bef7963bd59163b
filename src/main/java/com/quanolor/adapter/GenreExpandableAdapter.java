/*
 * Backs an ExpandableListView with one group, titled by the other_genres string, whose children
 * are the given genres shown by name. The title list and the map from title to child list together
 * describe the groups: each lookup goes from position to title, then from title to the child list.
 * setGenres swaps the child list under that single title and notifies observers, so the list
 * redraws with the new genres.
 */
package com.quanolor.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quanolor.activities.R;
import com.quanolor.model.Genre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenreExpandableAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    private List<String> groupTitles;
    private Map<String, List<Genre>> childrenByGroup;
    /**
     * The same list object is stored under the single group title in childrenByGroup.
     */
    private List<Genre> genres;

    public GenreExpandableAdapter(Activity activity, List<Genre> genres) {
        this.activity = activity;
        this.genres = genres;

        groupTitles = new ArrayList<>();
        // Only one group is created and none is ever added, so 0 is the only valid group position.
        groupTitles.add(this.activity.getString(R.string.other_genres));

        childrenByGroup = new HashMap<String, List<Genre>>();
        childrenByGroup.put(groupTitles.get(0), this.genres);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition must be 0 and childPosition must be within the genre list, or get throws
        // IndexOutOfBoundsException.
        return childrenByGroup.get(groupTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so an id does not follow a genre when the list changes;
        // hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        final String genreName = ((Genre) getChild(groupPosition, childPosition)).getName();

        // A recycled row passed in by the list is reused; a new row is inflated only when there is
        // none.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout_ attributes of the item's root are not
            // applied.
            convertView = infalInflater.inflate(R.layout.side_nav_item_view, null);
        }

        final TextView txtListChild = convertView.findViewById(R.id.tv_city_name);

        txtListChild.setText(genreName);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the list stored in the map at call time, so the count follows whatever list
        // setGenres last stored.
        return childrenByGroup.get(groupTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.side_nav_item_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setGenres(List<Genre> genres) {
        this.genres = genres;
        // The map must be updated as well as the field, because getChild and getChildrenCount read
        // the list from the map. notifyDataSetChanged then makes the list view redraw.
        childrenByGroup.put(groupTitles.get(0), this.genres);
        notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
}
