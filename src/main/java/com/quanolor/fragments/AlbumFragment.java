/*
 * Fragment that lists albums from MusicRetriever in a RecyclerView and opens a browse screen for a
 * chosen album. onCreateView inflates the shared list layout, caches its views and sets up ads.
 * onActivityCreated then calls loadAlbums, which writes to those cached views, so the view must
 * exist before albums load. openAlbum starts BrowseListActivity with a shared-element transition
 * on the given card image. It passes the album category and the record's album names as intent
 * extras.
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
import com.quanolor.model.AlbumRecord;
import com.quanolor.model.ParentLineItemRecord;

import java.util.List;

public class AlbumFragment extends BaseAdLocationFragment {

    private RecyclerView recyclerView;
    private LinearLayout mainLayout;
    private ImageView emptyView;

    /**
     * Set to true once onCreateView has run; nothing in this class sets it back to false.
     */
    public boolean viewReady;
    private ArtistAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewReady = true;
        View view = inflater.inflate(R.layout.common_list, container, false);
        recyclerView = view.findViewById(R.id.rv_songs);
        mainLayout = view.findViewById(R.id.mainLayout);
        emptyView = view.findViewById(R.id.iv_no_songs);
        setupAds(mainLayout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("AlbumFragment", "AlbumFragment onActivityCreated", 11);
        // Loading happens here rather than in onCreate because loadAlbums uses recyclerView and
        // emptyView, which are only assigned in onCreateView.
        loadAlbums(getContext());
    }

    public void loadAlbums(Context context)
    {
        List<ParentListItem> albumList = MusicRetriever.getInstance().getAlbumRecords();
        // A null or empty list only shows the empty-state image and leaves any adapter already set
        // on recyclerView untouched.
        if(albumList != null && !albumList.isEmpty())
        {
            emptyView.setVisibility(View.GONE);
            // A new adapter is built on every successful call, so calling loadAlbums again
            // replaces the list with a fresh snapshot from MusicRetriever.
            adapter = new ArtistAdapter(this, getActivity(), albumList, MusicCategories.ALBUMS);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        else
            emptyView.setVisibility(View.VISIBLE);
    }

    public void openAlbum(ParentLineItemRecord albumRecord, ImageView cardImage)
    {
        String transitionName = getActivity().getString(R.string.backdrop_transition);
        ActivityOptionsCompat options =
                ActivityOptionsCompat
                        .makeSceneTransitionAnimation(getActivity(), cardImage, transitionName);

        Intent intent = new Intent(getActivity(), BrowseListActivity.class);
        intent.putExtra("music-filter", MusicCategories.ALBUMS);
        // The cast requires the record to be an AlbumRecord; any other ParentLineItemRecord type
        // throws ClassCastException here.
        intent.putExtra("filter-value", ((AlbumRecord)albumRecord).getAlbumNames());
        // The options bundle carries the shared-element pairing of cardImage with the transition
        // name read from resources.
        ActivityCompat.startActivity(getActivity(), intent, options.toBundle());

    }

}
