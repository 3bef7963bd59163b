/*
 * Renders one song row in the expandable song list and keeps its look in step with playback. bind
 * casts the item to SongRecord and compares its audio id with MusicStore's playing audio and the
 * playing flag in AppPreferences. It then shows either the equalizer or the artwork or track
 * number, and fills the name, subtext and an mm:ss duration. Row taps go to the owning
 * SongListFragment, while only the toggle icon expands or collapses the row, and setExpanded then
 * hides or restores the separator.
 */
package com.quanolor.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.quanolor.activities.R;
import com.quanolor.adapter.ItemViewHolder;
import com.quanolor.fragments.SongListFragment;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.storage.MusicStore;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.concurrent.TimeUnit;

public class SongRecordViewHolder extends ItemViewHolder {

    /**
     * Evaluated once when the class loads; below API 11, setExpanded only updates the expansion
     * state and leaves the separator alone.
     */
    private static final boolean HONEYCOMB_AND_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    Fragment fragment;
    ImageView iv_song_image, iv_separator;
    private Context context;
    private Transformation transformation;
    private TextView tv_song_image;
    private TextView tv_song_name;
    private TextView tv_song_subtext;
    private RelativeLayout rl_song_item;
    private ImageView iv_song_info_options_toggle;
    private EqualizerView equalizer;
    private ImageView iv_dot;
    private TextView tv_song_duration;
    private ParentListItem openedParentListItem;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEqualizer(EqualizerView equalizer) {
        this.equalizer = equalizer;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setIv_dot(ImageView iv_dot) {
        this.iv_dot = iv_dot;
    }

    public void setIv_separator(ImageView iv_separator) {
        this.iv_separator = iv_separator;
    }

    public void setIv_song_image(ImageView iv_song_image) {
        this.iv_song_image = iv_song_image;
    }

    public void setIv_song_info_options_toggle(ImageView iv_song_info_options_toggle) {
        this.iv_song_info_options_toggle = iv_song_info_options_toggle;
    }

    public void setOpenedParentListItem(ParentListItem openedParentListItem) {
        this.openedParentListItem = openedParentListItem;
    }

    public void setRl_song_item(RelativeLayout rl_song_item) {
        this.rl_song_item = rl_song_item;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public void setTv_song_duration(TextView tv_song_duration) {
        this.tv_song_duration = tv_song_duration;
    }

    public void setTv_song_image(TextView tv_song_image) {
        this.tv_song_image = tv_song_image;
    }

    public void setTv_song_name(TextView tv_song_name) {
        this.tv_song_name = tv_song_name;
    }

    public void setTv_song_subtext(TextView tv_song_subtext) {
        this.tv_song_subtext = tv_song_subtext;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public Context getContext() {
        return context;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public EqualizerView getEqualizer() {
        return equalizer;
    }

    public ImageView getIv_song_image() {
        return iv_song_image;
    }

    public TextView getTv_song_image() {
        return tv_song_image;
    }

    public TextView getTv_song_name() {
        return tv_song_name;
    }

    public TextView getTv_song_subtext() {
        return tv_song_subtext;
    }

    public RelativeLayout getRl_song_item() {
        return rl_song_item;
    }

    public ImageView getIv_song_info_options_toggle() {
        return iv_song_info_options_toggle;
    }

    public ImageView getIv_separator() {
        return iv_separator;
    }

    public ImageView getIv_dot() {
        return iv_dot;
    }

    public TextView getTv_song_duration() {
        return tv_song_duration;
    }

    public ParentListItem getOpenedParentListItem() {
        return openedParentListItem;
    }

    /**
     * The constructor finds every row view by id; the setters can swap any of them afterwards, and
     * bind uses whatever references are current.
     */
    public SongRecordViewHolder(Fragment fragment, Context context, View view) {
        super(view);

        this.context = context;
        this.fragment = fragment;
        iv_song_image = view.findViewById(R.id.iv_song_image);
        tv_song_image = view.findViewById(R.id.tv_song_image);
        tv_song_name = view.findViewById(R.id.tv_song_name);
        tv_song_subtext = view.findViewById(R.id.tv_song_subtext);
        rl_song_item = view.findViewById(R.id.rl_song_item);
        iv_song_info_options_toggle = view.findViewById(R.id.iv_song_info_options_toggle);
        iv_separator = view.findViewById(R.id.iv_separator);
        equalizer = view.findViewById(R.id.equalizer_view);
        iv_dot = view.findViewById(R.id.iv_dot);
        tv_song_duration = view.findViewById(R.id.tv_song_duration);

        // Shared by every Picasso load in bind: 10 dp rounded corners with a 1 dp light-gray
        // border, not an oval.
        transformation = new RoundedTransformationBuilder()
                .borderColor(Color.LTGRAY)
                .borderWidthDp(1.0F)
                .cornerRadiusDp(10.0F)
                .oval(false).build();
    }


    @Override
    public void bind(final ParentListItem item, final int position) {
        final SongRecord record = (SongRecord) item;
        // A row counts as playing only when there is a playing audio, the preference flag is true
        // and the ids match; when the flag is false, the matching row is drawn like any other.
        Audio audio = MusicStore.getPlayingAudio();
        if (audio != null && AppPreferences.getInstance().isCurrentPlaying()
                && record.getSongAudio().getId() == audio.getId()) {

            // In same-logo mode the artwork is removed (GONE) and the number is made INVISIBLE, so
            // it keeps its space; otherwise the image goes INVISIBLE, keeping the row's layout.
            if (fragment instanceof SongListFragment && ((SongListFragment) fragment).allSameLogo()) {
                iv_song_image.setVisibility(View.GONE);
                tv_song_image.setVisibility(View.INVISIBLE);
            } else {
                iv_song_image.setVisibility(View.INVISIBLE);
            }

            equalizer.setVisibility(View.VISIBLE);

            equalizer.b();
            equalizer.a();
        } else {
            // Same-logo mode shows a 1-based track number, so position 0 shows "1".
            if (fragment instanceof SongListFragment && ((SongListFragment) fragment).allSameLogo()) {
                iv_song_image.setVisibility(View.GONE);
                tv_song_image.setVisibility(View.VISIBLE);
                tv_song_image.setText((position + 1) + "");
            } else {
                iv_song_image.setVisibility(View.VISIBLE);
                // Picasso shows fallback_song both while loading and if the load fails, and fit()
                // sizes the image to the view's bounds.
                Picasso.with(context).load(record.getSongImageUri())
                        .placeholder(R.drawable.fallback_song)
                        .error(R.drawable.fallback_song)
                        .fit()
                        .transform(transformation)
                        .into(iv_song_image);
            }

            // Hidden on every non-playing bind, so a recycled holder that last showed the playing
            // song does not keep its equalizer visible.
            equalizer.b();
            equalizer.setVisibility(View.GONE);
        }

        tv_song_name.setText(record.getSongName());
        tv_song_subtext.setText(record.getSongSubText());
        // Listeners are replaced on each bind so they capture this call's record; the cast
        // requires a SongListFragment host, otherwise a click throws ClassCastException.
        rl_song_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SongListFragment) fragment).onItemClick(record, iv_song_image);
            }
        });

        iv_song_info_options_toggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this icon toggles expansion, because shouldItemViewClickToggleExpansion
                // returns false.
                if (isExpanded()) collapseView();
                else expandView();
            }

        });

        // Seconds are the remainder after whole minutes, so 125000 ms gives 2 minutes and 125 -
        // 120 = 5 seconds, shown as "02:05". Minutes are not wrapped into hours, so 3700000 ms
        // shows "61:40".
        long songDuration = record.getSongAudio().getMetadata().getDuration();
        String time = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(songDuration),
                TimeUnit.MILLISECONDS.toSeconds(songDuration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(songDuration))
        );
        tv_song_duration.setText(time);
    }

    /**
     * Returning false stops a tap on the whole row from expanding it, which leaves row taps to
     * onItemClick.
     */
    @Override
    public boolean shouldItemViewClickToggleExpansion() {
        return false;
    }

    @Override
    @SuppressLint("NewApi")
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        if (!HONEYCOMB_AND_ABOVE) {
            return;
        }

        // The separator hides at once on expand and reappears 200 ms after collapse, unless the
        // row has been expanded again by then. The Handler posts to the calling thread's Looper.
        if (expanded) {
            iv_separator.setVisibility(View.GONE);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!isExpanded()) iv_separator.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }
}
