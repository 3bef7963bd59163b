/*
 * Shows one ArtistRecord in a list row: a rounded artist image loaded by Picasso, the artist name
 * and the song count. Tapping the row opens the artist through the owning fragment. Only the
 * toggle icon expands or collapses the child row, and setExpanded turns that icon to match the
 * state.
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
import com.quanolor.fragments.ArtistListFragment;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class ArtistRecordViewHolder extends ItemViewHolder {

    private Context context;
    /**
     * Cast to ArtistListFragment on every row click, so it must be one.
     */
    Fragment fragment;
    ImageView iv_artist_image;
    private TextView tv_artist_name, tv_song_count;
    private RelativeLayout ll_artist_item;
    private ImageView iv_artist_info_options_toggle;
    /**
     * Fixed at class load; setRotation needs API level 11, so older devices keep the icon
     * unrotated.
     */
    private static final boolean HONEYCOMB_AND_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;
    private Transformation transformation;

    public ArtistRecordViewHolder(Fragment mFragment, Context ctx, View itemView) {
        super(itemView);
        this.context = ctx;
        fragment = mFragment;
        iv_artist_image = itemView.findViewById(R.id.iv_artist_image);
        tv_artist_name = itemView.findViewById(R.id.tv_artist_name);
        tv_song_count = itemView.findViewById(R.id.tv_song_count);
        ll_artist_item = itemView.findViewById(R.id.rl_artist_item);

        iv_artist_info_options_toggle = itemView.findViewById(R.id.iv_artist_info_options_toggle);

        // Built once per holder and reused for every bind. It differs from the album holder only
        // in the corner radius.
        transformation = new RoundedTransformationBuilder()
                .borderColor(Color.LTGRAY)
                .borderWidthDp(1.0f)
                .cornerRadiusDp(5.0f)
                .oval(false)
                .build();
        iv_artist_info_options_toggle.setOnClickListener(new View.OnClickListener() {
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
        final ArtistRecord artistRecord = (ArtistRecord)listItem;
        // fallback_artist is passed to both placeholder and error.
        Picasso
                .with(context)
                .load(artistRecord.getArtistImageUri()) // thumbnail url goes here
                .placeholder(R.drawable.fallback_artist)
                .error(R.drawable.fallback_artist)
                .fit()
                .transform(transformation)
                .into(iv_artist_image);
        tv_artist_name.setText(artistRecord.getArtistNames());
        // Plain concatenation, so "7" shows as "7 Music" and a null count as "null Music".
        tv_song_count.setText(artistRecord.getSongsCount() + " Music");

        // Set again on every bind so a recycled row opens the artist it now shows; the image view
        // is handed over with it.
        ll_artist_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ArtistListFragment)fragment).openArtist(artistRecord, iv_artist_image);
            }
        });
    }

    @SuppressLint("NewApi")
    public void setExpanded(boolean expanded) {
        // Runs before the API check so the expansion state updates even where the icon cannot
        // rotate.
        super.setExpanded(expanded);
        if (!HONEYCOMB_AND_ABOVE)
            return;
        if (expanded) {
            iv_artist_info_options_toggle.setRotation(ROTATED_POSITION);
        } else {
            iv_artist_info_options_toggle.setRotation(INITIAL_POSITION);
        }
    }

    /**
     * Keeps row taps for opening the artist; expansion comes only from the toggle icon.
     */
    @Override
    public boolean shouldItemViewClickToggleExpansion() {
        return false;
    }

}
