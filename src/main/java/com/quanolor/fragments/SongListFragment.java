/*
 * Builds the song list for one category and value, both read from the fragment arguments in
 * onCreate. loadSongs runs from onActivityCreated and again from reloadPlaylist: it fetches songs
 * from MusicRetriever or MusicStore, wraps each in a SongRecord with an options child, and hands
 * the rows to ArtistAdapter. The songs field keeps the last loaded list, which onItemClick stores
 * as the playlist before asking AudioService to play. While the fragment is resumed, a receiver
 * for the service's broadcasts redraws the rows.
 */
package com.quanolor.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.quanolor.activities.QuanoLorApplication;
import com.quanolor.activities.R;
import com.quanolor.adapter.ArtistAdapter;
import com.quanolor.helpers.MusicCategories;
import com.quanolor.helpers.MusicRetriever;
import com.quanolor.log.Logger;
import com.quanolor.model.Audio;
import com.quanolor.model.PlaylistDTO;
import com.quanolor.model.SongRecord;
import com.quanolor.model.SongRecordInfoAndOptions;
import com.quanolor.services.AudioService;
import com.quanolor.storage.MusicStore;
import com.quanolor.utils.AppUtils;
import com.quanolor.utils.LruCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the songs of one category. The "music-filter" argument names the category and
 * "filter-value" the album, artist, folder or genre. Tapping a song plays the list from it.
 */
public class SongListFragment extends BaseAdLocationFragment {

    private static final String TAG = "SongListFragment";

    private RecyclerView recyclerView;
    private LinearLayout mainLayout;
    private ImageView emptyView;
    private ArtistAdapter adapter;

    /**
     * findSongs switches on musicFilter, so the "music-filter" argument must be present.
     */
    private MusicCategories musicFilter;
    private String filterValue;
    /**
     * Replaced on each loadSongs; onItemClick copies it into the playlist, so songs play in the
     * order shown.
     */
    private List<Audio> songs = new ArrayList<>();
    /**
     * Written only by loadSongs and read through allSameLogo.
     */
    private boolean sameLogo;
    /**
     * One receiver instance, so onPause unregisters exactly what onResume registered.
     */
    private final BroadcastReceiver stateReceiver = new PlaybackStateReceiver(this);

    public static SongListFragment newInstance() {
        return new SongListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicFilter = (MusicCategories) getArguments().getSerializable("music-filter");
        // The RECENTS, PLAYLIST and default branches of findSongs never read filterValue, so it
        // may be absent for them.
        filterValue = (String) getArguments().getSerializable("filter-value");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        Logger.log(TAG, "SongListFragment onActivityCreated " + musicFilter, 11);
        loadSongs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service's state change plus next and previous track changes.
        IntentFilter filter = new IntentFilter(AudioService.SERVICE_STATE);
        filter.addAction(AudioService.MEDIA_NEXT);
        filter.addAction(AudioService.MEDIA_PREVIOUS);
        AppUtils.registerReceiverCompat(getActivity(), stateReceiver, filter);
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume, so the receiver only runs while the list is
        // resumed.
        getActivity().unregisterReceiver(stateReceiver);
        super.onPause();
    }

    private List<Audio> findSongs() {
        MusicRetriever retriever = MusicRetriever.getInstance();
        switch (musicFilter) {
            case ALBUMS:
                return retriever.getAlbumSongs(filterValue);
            case ARTISTS:
                return retriever.getArtistSongs(filterValue);
            case FOLDERS:
                return retriever.getFolderSongs(filterValue);
            case GENRES:
                return retriever.getGenreSongs(filterValue);
            case RECENTS:
                // The recents are kept oldest first; the last played is shown on top.
                LruCache<Long, Audio> recents = MusicStore.getRecents();
                List<Audio> recentSongs = new ArrayList<>();
                if (recents != null) {
                    // For example recents A, B, C, with C played last, show as C, B, A.
                    recentSongs.addAll(recents.values());
                    Collections.reverse(recentSongs);
                }
                return recentSongs;
            case PLAYLIST:
                PlaylistDTO playlistDto = MusicStore.getPlaylistDto();
                if (playlistDto == null || playlistDto.getPlaylist() == null) {
                    return new ArrayList<>();
                }
                // Copied, so later changes to the stored playlist do not change this list.
                return new ArrayList<>(playlistDto.getPlaylist());
            default:
                // Any other category, such as ALL_SONGS, lists every song.
                return retriever.getAllSongs();
        }
    }

    /**
     * Builds one expandable song row per audio, with the queue / play next options as its child.
     */
    void loadSongs() {
        songs = findSongs();
        List<ParentListItem> records = new ArrayList<>();
        // sameLogo stays true only while each song's logo equals the first song's;
        // TextUtils.equals counts two nulls as equal and an empty list leaves it true. For example
        // logos x, x, null turn it false at the third song.
        sameLogo = true;
        for (Audio audio : songs) {
            SongRecord record = new SongRecord();
            record.setSongAudio(audio);
            record.setSongName(audio.getTitle());
            // Every audio must have metadata, since artist and logo are read from it without a
            // check.
            record.setSongSubText(audio.getMetadata().getArtist());
            record.setSongImageUri(audio.getMetadata().getLogo());
            SongRecordInfoAndOptions options = new SongRecordInfoAndOptions();
            options.setSongsAudio(audio);
            record.setSongRecordInfoAndOptions(options);
            records.add(record);
            sameLogo = sameLogo && TextUtils.equals(audio.getMetadata().getLogo(), songs.get(0).getMetadata().getLogo());
        }
        if (!records.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            // Whatever the filter, the rows are songs.
            adapter = new ArtistAdapter(this, getActivity(), records, MusicCategories.ALL_SONGS);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            // Clearing the adapter removes rows from an earlier load, for example a playlist that
            // was emptied before reloadPlaylist.
            recyclerView.setAdapter(null);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when every song of the list has the same artwork; the rows then show their number.
     */
    public boolean allSameLogo() {
        return sameLogo;
    }

    /**
     * Makes this list the playlist and plays the tapped song through AudioService.
     */
    public void onItemClick(SongRecord record, ImageView imageView) {
        PlaylistDTO playlistDto = new PlaylistDTO();
        // Copied, so later changes to the shown list do not alter the stored playlist.
        playlistDto.setPlaylist(new ArrayList<>(songs));
        playlistDto.setPlaylistType(musicFilter.getDisplayName());
        // filterValue becomes the title, so it is null for categories that use no value.
        playlistDto.setPlaylistTitle(filterValue);
        MusicStore.setPlaylistDto(playlistDto);

        Intent intent = new Intent(getActivity(), AudioService.class);
        // The cast picks the Parcelable overload of putExtra.
        intent.putExtra("radio_data_intent", (Parcelable) record.getSongAudio());
        intent.putExtra("calling_action", "play_action");
        // The service is started with the application context rather than this fragment's
        // activity.
        AppUtils.startServiceCompat(QuanoLorApplication.getAppContext(), intent);
    }

    /**
     * Called after a song was queued or set to play next. A list that shows the playlist is
     * loaded again.
     */
    public void reloadPlaylist() {
        // Other categories do not list MusicStore's playlist, so a queue change leaves them as
        // they are.
        if (musicFilter == MusicCategories.PLAYLIST) {
            loadSongs();
        }
    }

    /**
     * Redraws the rows when the service changes the playing song, so its equalizer shows.
     */
    static class PlaybackStateReceiver extends BroadcastReceiver {

        final SongListFragment fragment;

        PlaybackStateReceiver(SongListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter is null until a load finds songs, so a broadcast before then does
            // nothing.
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
