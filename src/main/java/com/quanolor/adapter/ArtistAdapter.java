/*
 * Builds expandable record rows for one music category. The category is fixed at construction and
 * picks both the parent row holder and its child options holder, and the expandable base calls the
 * create and bind methods below as rows appear. Parent holders get the fragment and context so
 * their rows can act on taps. Every holder is then filled through its own bind method with the
 * item and its position. Artist lists pass ARTISTS here, while SongListFragment always passes
 * ALL_SONGS, so song rows come from the default branches.
 */
package com.quanolor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.quanolor.activities.CategoryHost;
import com.quanolor.activities.R;
import com.quanolor.helpers.MusicCategories;
import com.quanolor.model.AlbumRecordInfoAndOptionViewHolder;
import com.quanolor.model.AlbumRecordViewHolder;
import com.quanolor.model.ArtistRecordInfoAndOptionsViewHolder;
import com.quanolor.model.ArtistRecordViewHolder;
import com.quanolor.model.FolderRecordInfoAndOptionsViewHolder;
import com.quanolor.model.FolderRecordViewHolder;
import com.quanolor.model.GenreRecordInfoAndOptionsViewHolder;
import com.quanolor.model.GenreRecordViewHolder;
import com.quanolor.model.SongRecordInfoAndOptionsViewHolder;
import com.quanolor.model.SongRecordViewHolder;

import java.util.List;

/**
 * Expandable list of local music records. The category picks the row holders: albums, artists,
 * folders and genres get their own rows, every other category is a list of songs.
 */
public class ArtistAdapter extends ExpandableRecyclerAdapter<ItemViewHolder, BindableViewHolder> {

    /**
     * Package-visible; handed to every parent holder and, for songs, to the child holder, whose
     * host is read from this fragment's parent fragment.
     */
    final Fragment fragment;
    private final Context context;
    private final MusicCategories category;
    private final LayoutInflater inflater;

    /**
     * records become the parent items of the expandable base; the inflater is made once from the
     * context and reused for every row.
     */
    public ArtistAdapter(Fragment fragment, Context context, List<? extends ParentListItem> records, MusicCategories category) {
        super(records);
        this.fragment = fragment;
        this.context = context;
        this.category = category;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ItemViewHolder onCreateParentViewHolder(ViewGroup parent) {
        // Any category other than these four, such as ALL_SONGS, RECENTS or PLAYLIST, falls to the
        // song row.
        switch (category) {
            case ALBUMS:
                return new AlbumRecordViewHolder(fragment, context, inflater.inflate(R.layout.album_record_item, parent, false));
            case ARTISTS:
                return new ArtistRecordViewHolder(fragment, context, inflater.inflate(R.layout.artist_record_item, parent, false));
            case FOLDERS:
                return new FolderRecordViewHolder(fragment, context, inflater.inflate(R.layout.folder_record_item, parent, false));
            case GENRES:
                return new GenreRecordViewHolder(fragment, context, inflater.inflate(R.layout.genre_record_item, parent, false));
            default:
                return new SongRecordViewHolder(fragment, context, inflater.inflate(R.layout.song_record_item, parent, false));
        }
    }

    @Override
    public BindableViewHolder onCreateChildViewHolder(ViewGroup parent) {
        // Albums, artists, folders and genres share one options layout and differ only in holder
        // class; songs use their own options layout.
        switch (category) {
            case ALBUMS:
                return new AlbumRecordInfoAndOptionViewHolder(inflater.inflate(R.layout.record_options_item, parent, false));
            case ARTISTS:
                return new ArtistRecordInfoAndOptionsViewHolder(inflater.inflate(R.layout.record_options_item, parent, false));
            case FOLDERS:
                return new FolderRecordInfoAndOptionsViewHolder(inflater.inflate(R.layout.record_options_item, parent, false));
            case GENRES:
                return new GenreRecordInfoAndOptionsViewHolder(inflater.inflate(R.layout.record_options_item, parent, false));
            default:
                // The song list is hosted by the music tabs (a CategoryHost) or directly by an
                // activity, where the parent fragment is null.
                return new SongRecordInfoAndOptionsViewHolder(fragment,
                        inflater.inflate(R.layout.song_record_options_item, parent, false),
                        (CategoryHost) fragment.getParentFragment());
        }
    }

    @Override
    public void onBindParentViewHolder(ItemViewHolder holder, int position, ParentListItem parentListItem) {
        // The item goes to the holder as the base gives it; each holder reads it in its own way.
        holder.bind(parentListItem, position);
    }

    @Override
    public void onBindChildViewHolder(BindableViewHolder holder, int position, Object childListItem) {
        holder.bind(childListItem, position);
    }

    /**
     * A row with an image that a click opens from the adapter's fragment.
     */
    static class ArtistViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both are set only by the constructor; the image is passed in rather than looked up, so
         * the caller chooses which view it is.
         */
        final ImageView image;
        final Fragment fragment;

        ArtistViewHolder(Fragment fragment, View itemView, ImageView image) {
            super(itemView);
            this.fragment = fragment;
            this.image = image;
        }
    }
}
