/*
 * Shows one AlbumRecord in a list row: a rounded album image loaded by Picasso, the album name and
 * the song count. Tapping the row opens the album through the owning fragment. Only the toggle
 * icon expands or collapses the child row, and setExpanded turns that icon to match the state.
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

import com.quanolor.adapter.ItemViewHolder;
import com.quanolor.activities.R;
import com.quanolor.fragments.AlbumFragment;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class AlbumRecordViewHolder extends ItemViewHolder {

    private Context context;
    /**
     * Cast to AlbumFragment on every row click, so it must be one.
     */
    Fragment fragment;
    ImageView iv_album_image;
    private TextView tv_album_name, tv_song_count;
    private RelativeLayout ll_album_item;
    private ImageView iv_album_info_options_toggle;
    /**
     * Fixed at class load; setRotation needs API level 11, so older devices keep the icon
     * unrotated.
     */
    private static final boolean HONEYCOMB_AND_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;
    private Transformation transformation;

    public AlbumRecordViewHolder(Fragment mFragment, Context ctx, View itemView) {
        super(itemView);
        context = ctx;
        fragment = mFragment;
        iv_album_image = itemView.findViewById(R.id.iv_album_image);
        tv_album_name = itemView.findViewById(R.id.tv_album_name);
        tv_song_count = itemView.findViewById(R.id.tv_song_count);
        ll_album_item = itemView.findViewById(R.id.rl_album_item);

        iv_album_info_options_toggle = itemView.findViewById(R.id.iv_album_info_options_toggle);
        // Built once per holder and reused for every bind: a 1dp light-gray border, 10dp corners,
        // rectangular.
        transformation = new RoundedTransformationBuilder()
                .borderColor(Color.LTGRAY)
                .borderWidthDp(1.0f)
                .cornerRadiusDp(10.0f)
                .oval(false)
                .build();
        iv_album_info_options_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips whichever state the row is in now, so one icon serves both directions.
                if(isExpanded()) {
                    collapseView();
                } else {
                    expandView();
                }
            }
        });
    }

    @Override
    public void bind(ParentListItem listItem, int adapterPosition) {
        // Throws ClassCastException if the adapter passes any other parent item.
        final AlbumRecord record = (AlbumRecord)listItem;
        // The same fallback_folder drawable is passed to both placeholder and error.
        Picasso
                .with(context)
                .load(record.getAlbumImageUri()) // thumbnail url goes here
                .placeholder(R.drawable.fallback_folder)
                .error(R.drawable.fallback_folder)
                .fit()
                .transform(transformation)
                .into(iv_album_image);
        tv_album_name.setText(record.getAlbumNames());
        // Plain concatenation, so "12" shows as "12 Music" and a null count as "null Music".
        tv_song_count.setText(record.getSongsCount()+" Music");

        // Set again on every bind so a recycled row opens the record it now shows; the image view
        // is handed over with it.
        ll_album_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AlbumFragment)fragment).openAlbum(record, iv_album_image);
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    public void setExpanded(boolean expanded) {
        // Runs before the API check so the expansion state updates even where the icon cannot
        // rotate.
        super.setExpanded(expanded);

        if (!HONEYCOMB_AND_ABOVE) {
            return;
        }

        if (expanded) {
            iv_album_info_options_toggle.setRotation(ROTATED_POSITION);
        } else {
            iv_album_info_options_toggle.setRotation(INITIAL_POSITION);
        }
    }

    /**
     * Keeps row taps for opening the album; expansion comes only from the toggle icon.
     */
    @Override
    public boolean shouldItemViewClickToggleExpansion() {
        return false;
    }

}
