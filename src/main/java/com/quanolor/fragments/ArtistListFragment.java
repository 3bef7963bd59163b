/*
 * Shows the artist records held by the MusicRetriever singleton as an expandable list, or an
 * empty-state image when there are none. onCreateView finds the views and sets up the banner, and
 * loadArtists runs once the activity exists, so the views it touches are already in place.
 * openArtist is the entry point for opening one record: it starts BrowseListActivity with a scene
 * transition on the given image.
 */
package com.quanolor.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.quanolor.activities.BrowseListActivity;
import com.quanolor.activities.R;
import com.quanolor.adapter.ArtistAdapter;
import com.quanolor.helpers.MusicCategories;
import com.quanolor.helpers.MusicRetriever;
import com.quanolor.log.Logger;
import com.quanolor.model.ArtistRecord;
import com.quanolor.model.ParentLineItemRecord;

import java.util.List;

/**
 * Lists artist records from MusicRetriever. Tapping one opens BrowseListActivity filtered by that
 * record's artist names.
 */
public class ArtistListFragment extends BaseAdLocationFragment {

    private RecyclerView recyclerView;
    private ArtistAdapter adapter;
    private ImageView emptyImage;
    private LinearLayout mainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_list, container, false);
        recyclerView = rootView.findViewById(R.id.rv_songs);
        mainLayout = rootView.findViewById(R.id.mainLayout);
        emptyImage = rootView.findViewById(R.id.iv_no_songs);
        setupAds(mainLayout);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("ArtistListFragment", "ArtistListFragment onActivityCreated", 11);
        loadArtists(getContext());
    }

    /**
     * Public and given a context, so it can be called again; each call with records makes a new
     * adapter and layout manager. With no records, only the empty image is shown and any earlier
     * adapter stays set.
     */
    public void loadArtists(Context context) {
        List<ParentListItem> records = MusicRetriever.getInstance().getArtistRecords();
        if (records != null && !records.isEmpty()) {
            emptyImage.setVisibility(View.GONE);
            // The adapter gets the activity as its context, while the layout manager uses the
            // context passed in.
            adapter = new ArtistAdapter(this, getActivity(), records, MusicCategories.ARTISTS);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * artistRecord must be an ArtistRecord. The image view is the shared element of the launch.
     */
    public void openArtist(ParentLineItemRecord artistRecord, ImageView artistImageView) {
        // The transition name comes from a string resource; the started activity's shared view
        // must carry the same name for the scene transition to pair them.
        String transitionName = getActivity().getString(R.string.backdrop_transition);
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), artistImageView, transitionName);

        Intent intent = new Intent(getActivity(), BrowseListActivity.class);
        // These extra keys, "music-filter" and "filter-value", are the same names SongListFragment
        // reads from its arguments.
        intent.putExtra("music-filter", MusicCategories.ARTISTS);
        // Any record that is not an ArtistRecord makes this cast throw ClassCastException.
        intent.putExtra("filter-value", ((ArtistRecord) artistRecord).getArtistNames());
        ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
    }
}
