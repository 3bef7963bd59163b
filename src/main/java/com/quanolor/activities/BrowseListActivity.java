/*
 * Sets the toolbar title from the extras, hands the inflated view to BrowseCallbacks and, on a
 * first create, puts a SongListFragment carrying the same two extras into browse_content.
 * BrowseCallbacks follows the activity lifecycle through onHostResume and refreshState on resume
 * and onHostPause on pause.
 */
package com.quanolor.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quanolor.fragments.SongListFragment;
import com.quanolor.helpers.BrowseCallbacks;
import com.quanolor.helpers.MusicCategories;
import com.quanolor.log.Logger;

/**
 * Lists the songs of one folder, album, artist or genre (the "music-filter" and "filter-value"
 * extras), or the playlist, above the mini player.
 */
public class BrowseListActivity extends AppCompatActivity {

    static final String TAG = "BrowseListActivity";

    BrowseCallbacks uiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate", 11);

        // Inflated by hand so the same root view can be passed to BrowseCallbacks below.
        View view = getLayoutInflater().inflate(R.layout.activity_browse_list, null);
        setContentView(view);

        MusicCategories musicFilter = (MusicCategories) getIntent().getSerializableExtra("music-filter");
        String filterValue = getIntent().getStringExtra("filter-value");

        Toolbar toolbar = findViewById(R.id.toolbar);
        // filterValue wins when present; when it is null, musicFilter must be non-null, as its
        // display name is read.
        toolbar.setTitle(filterValue == null ? musicFilter.getDisplayName() : filterValue);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        uiHelper = new BrowseCallbacks(this, view);
        uiHelper.setCallback(new BrowseListCallback(this));

        // On recreation the fragment manager restores the fragment with its arguments, so adding
        // it again would stack a second one.
        if (savedInstanceState == null) {
            SongListFragment songListFragment = SongListFragment.newInstance();
            Bundle args = new Bundle();
            args.putSerializable("music-filter", musicFilter);
            // Stored under the same key the intent used, and may be null.
            args.putSerializable("filter-value", filterValue);
            songListFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.browse_content, songListFragment)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper's resume hook runs before refreshState asks it for the current state.
        uiHelper.onHostResume();
        uiHelper.refreshState();
    }

    @Override
    protected void onPause() {
        // The helper is paused before the activity itself, the reverse of the order in onResume.
        uiHelper.onHostPause();
        super.onPause();
    }
}
