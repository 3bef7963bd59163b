/*
 * Shows one expandable folder row in a list. bind loads the folder image through Picasso with a
 * rounded, grey-bordered transformation and fills the name and song-count labels. Only the toggle
 * icon expands the row: its click calls expandView or collapseView depending on isExpanded, and
 * setExpanded then rotates that icon to 180 degrees when open and back to 0 when closed. A tap on
 * the rest of the row passes the folder and its image view to the host FolderFragment's
 * openFolder, so the fragment given to the constructor must be a FolderFragment.
 */
package com.quanolor.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.quanolor.adapter.ItemViewHolder;
import com.quanolor.activities.R;
import com.quanolor.fragments.FolderFragment;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class FolderRecordViewHolder extends ItemViewHolder {

    /**
     * Toggle icon angles in degrees: 0 when collapsed, 180 (flipped upside down) when expanded.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;

    // View Holder Components
    ImageView iv_folder_image;
    private TextView tv_folder_name;
    private TextView tv_song_count;
    private RelativeLayout ll_folder_item;
    private ImageView iv_folder_info_options_toggle;
    private Context context;
    Fragment fragment;
    /**
     * Computed once when the class loads; View.setRotation exists only from API 11 (Honeycomb), so
     * older devices leave the icon unrotated.
     */
    private static final boolean HONEYCOMB_AND_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    private Transformation transformation;


    public FolderRecordViewHolder(Fragment fragment, Context context, View itemView) {

        super(itemView);
        this.context = context;
        this.fragment = fragment;
        iv_folder_image = itemView.findViewById(R.id.iv_folder_image);
        tv_folder_name = itemView.findViewById(R.id.tv_folder_name);
        tv_song_count = itemView.findViewById(R.id.tv_song_count);
        ll_folder_item = itemView.findViewById(R.id.rl_folder_item);
        iv_folder_info_options_toggle = itemView.findViewById(R.id.iv_folder_info_options_toggle);

        // Built once per holder and reused by every bind of a recycled row: 10dp rounded corners,
        // a 1dp light-grey border, and a rectangle rather than an oval.
        transformation = new RoundedTransformationBuilder()
                .borderColor(Color.LTGRAY)
                .borderWidthDp(1)
                .cornerRadiusDp(10)
                .oval(false)
                .build();
        // Attach a click listener to the Folder Info Options toggle ImageView
        iv_folder_info_options_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch depends on the current state, so the one icon both opens and closes
                // the child row.
                if (isExpanded()) {
                    collapseView();
                } else {
                    expandView();
                }
            }
        });

    }

    @Override
    public void bind(ParentListItem listItem, int position) {
        // Bind the list item value to the view holder component view
        FolderRecord item = (FolderRecord) listItem;
        // Picasso shows fallback_folder while loading and again if loading fails; fit() resizes
        // the image to the view's measured size, so the request waits until the view is laid out.
        Picasso.with(context).load(item.getFolderImageUri())
                .placeholder(R.drawable.fallback_folder)
                .error(R.drawable.fallback_folder)
                .fit()
                .transform(transformation).into(iv_folder_image);
        tv_folder_name.setText(item.getFolderNames());
        // Appends a fixed label to the count string: a count of "12" shows as "12 Music", and a
        // null count shows as "null Music".
        tv_song_count.setText(item.getSongsCount()+" Music");

        // A new listener is set on every bind, so it captures the item bound now, and a recycled
        // holder opens the folder it currently shows. The cast throws ClassCastException if the
        // holder was built with another fragment type.
        ll_folder_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((FolderFragment) fragment).openFolder(item,iv_folder_image);


            }
        });

    }

    @SuppressLint("NewApi")
    @Override
    public void setExpanded(boolean expanded) {
        // super runs before the API check, so the expansion state is stored even on devices where
        // the icon is not rotated.
        super.setExpanded(expanded);
        // Rotate the visual indicator for the expand/collapse toggle
        if (!HONEYCOMB_AND_ABOVE) {
            return;
        }

        if (expanded) {
            iv_folder_info_options_toggle.setRotation(ROTATED_POSITION);
        } else {
            iv_folder_info_options_toggle.setRotation(INITIAL_POSITION);


        }
    }

    /**
     * With false, a tap on the row opens the folder (see bind) instead of expanding it.
     */
    @Override
    public boolean shouldItemViewClickToggleExpansion() {
        // Only the toggle icon expands or collapses the item
        return false;
    }
}
