/*
 * Builds the options row shown under an expanded song and wires its two actions. Each action takes
 * the row's song audio and adds it to MusicStore's playlist, either at the end or after the
 * currently playing audio. It then asks the owning fragment to reload its playlist and shows a
 * short toast. bind replaces both listeners on each call, so a recycled holder acts on its latest
 * item.
 */
package com.quanolor.model;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quanolor.activities.CategoryHost;
import com.quanolor.activities.R;
import com.quanolor.adapter.BindableViewHolder;
import com.quanolor.fragments.SongListFragment;
import com.quanolor.storage.MusicStore;

public class SongRecordInfoAndOptionsViewHolder extends BindableViewHolder {

    Fragment fragment;
    private LinearLayout ll_queue, ll_play_next;
    private CategoryHost categoryHost;

    public SongRecordInfoAndOptionsViewHolder(Fragment fragment, View view, CategoryHost categoryHost) {
        super(view);

        this.fragment = fragment;
        this.categoryHost = categoryHost;
        ll_queue = view.findViewById(R.id.ll_queue_song);
        ll_play_next = view.findViewById(R.id.ll_play_next);
    }

    @Override
    public void bind(Object item, int position) {
        final SongRecordInfoAndOptions options = (SongRecordInfoAndOptions) item;
        ll_queue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder must be built with a SongListFragment, because the cast runs on every
                // click and throws otherwise.
                MusicStore.addToPlaylist(options.getSongsAudio());
                ((SongListFragment) fragment).reloadPlaylist();
                Toast.makeText(fragment.getContext(), "Queued", Toast.LENGTH_SHORT).show();
            }
        });

        // Play next song here

        ll_play_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The anchor is whatever MusicStore reports as playing when the click happens, not
                // when the row was bound.
                MusicStore.addToPlaylistAfter(MusicStore.getPlayingAudio(), options.getSongsAudio());
                ((SongListFragment) fragment).reloadPlaylist();
                Toast.makeText(fragment.getContext(), "Added for next play", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
