/*
 * Lists the genre records from MusicRetriever in an expandable list and opens a browse screen for
 * a chosen genre. Views and the ad area are set up in onCreateView. The list is filled in
 * onActivityCreated, so loadGenres depends on those views being bound. openGenre launches
 * BrowseListActivity with a shared-element transition on the genre image.
 */
package com.quanolor.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanolor.activities.BrowseListActivity;
import com.quanolor.activities.R;
import com.quanolor.adapter.ArtistAdapter;
import com.quanolor.helpers.MusicCategories;
import com.quanolor.helpers.MusicRetriever;
import com.quanolor.log.Logger;
import com.quanolor.model.GenreRecord;
import com.quanolor.model.ParentLineItemRecord;

import java.util.List;

public class GenresFragment extends BaseAdLocationFragment

{
    private RecyclerView recyclerView;
    private ArtistAdapter adapter;
    private ImageView emptyImage;
    /**
     * Set to true by onCreateView and never reset inside this fragment.
     */
    public boolean viewCreated;
    private LinearLayout mainLayout;

    public GenresFragment() {
        // Empty constructor is required for a fragment manager to instantiate the
        // fragment (e.g., upon screen orientation changes).
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        View rootView = inflater.inflate(R.layout.common_list, container, false);
        recyclerView = rootView.findViewById(R.id.rv_songs);
        mainLayout = rootView.findViewById(R.id.mainLayout);
        emptyImage = rootView.findViewById(R.id.iv_no_songs);
        // mainLayout must already be found, since setupAds attaches the ads to it.
        setupAds(mainLayout);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("GenresFragment","GenresFragment onActivityCreated",11);
        // The adapter takes getActivity(), so loading is deferred until the activity has been
        // created.
        loadGenres(getContext());
    }

    /**
     * genreRecord must really be a GenreRecord, or the cast below throws ClassCastException.
     */
    public void openGenre(ParentLineItemRecord genreRecord, ImageView genreImageView) {
        String transitionName = getActivity().getString(R.string.backdrop_transition);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), genreImageView, transitionName);


        Intent intent = new Intent(getActivity(), BrowseListActivity.class);
        intent.putExtra("music-filter", MusicCategories.GENRES);
        GenreRecord record = (GenreRecord)genreRecord;
        // The target screen receives the GENRES category under "music-filter" and the record's
        // genre names under "filter-value".
        intent.putExtra("filter-value", record.getGenreNames());

        // The scene-transition bundle is used where supported; otherwise ActivityCompat starts the
        // activity plainly.
        ActivityCompat.startActivity(getActivity(), intent, options.toBundle());


    }

    /**
     * With null or empty records only the empty image is shown, and an earlier adapter stays
     * attached; otherwise a new ArtistAdapter in GENRES mode takes over.
     */
    public void loadGenres(Context context) {
        List<com.bignerdranch.expandablerecyclerview.Model.ParentListItem> records = MusicRetriever.getInstance().getGenreRecords();
        if (records != null && !records.isEmpty()) {
        	emptyImage.setVisibility(View.GONE);
        	adapter = new ArtistAdapter(this, getActivity(), records, MusicCategories.GENRES);
            recyclerView.setAdapter(adapter);
            // Every successful load replaces the layout manager and animator as well.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
        	emptyImage.setVisibility(View.VISIBLE);
        }
    }
}
