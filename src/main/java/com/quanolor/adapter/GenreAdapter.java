/*
 * Shows the home screen's genres, each row holding a nested horizontal list of stations. The row
 * count comes from the genre list, and the map is searched by genre name at bind time, so a genre
 * with no entry gets an empty strip. Each row holder owns one RadioAdapter whose station taps go
 * through GenreRadioClickListener to the row's own onClick, so OnGenreClickListener gets a single
 * kind of callback for both taps.
 */
package com.quanolor.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanolor.activities.R;
import com.quanolor.model.Audio;
import com.quanolor.model.Genre;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Home list: one row per genre, in the order of genres, with that genre's stations from the map
 * in a horizontal strip. A tap on the row or on one of its stations reports the row position.
 */
public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {

    public interface OnGenreClickListener {
        void onGenreClick(int position, View view);
    }

    private final Activity activity;
    /**
     * Keys are genre names as given by Genre.getName; rows follow the genres list, not the map's
     * order.
     */
    private final LinkedHashMap<String, ArrayList<Audio>> radiosByGenre;
    private final List<Genre> genres;
    /**
     * Must be set before any row or station is tapped, since onClick calls it directly.
     */
    private OnGenreClickListener listener;

    public GenreAdapter(Activity activity, LinkedHashMap<String, ArrayList<Audio>> radiosByGenre, List<Genre> genres) {
        this.activity = activity;
        this.radiosByGenre = radiosByGenre;
        this.genres = genres;
    }

    public void setOnGenreClickListener(OnGenreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null genre list shows no rows.
        return genres == null ? 0 : genres.size();
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.genre_radio_row, parent, false);
        return new GenreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GenreViewHolder holder, int position) {
        String name = genres.get(position).getName();
        holder.name.setText(name);
        List<Audio> radios = radiosByGenre.get(name);
        // setItems copies the list and notifies, so the nested strip redraws with this genre's
        // stations when the row is recycled.
        holder.radioAdapter.setItems(radios == null ? new ArrayList<Audio>() : radios);
        // A recycled row starts its strip at the left again.
        holder.radios.scrollToPosition(0);
    }

    public class GenreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView name;
        private final RecyclerView radios;
        private final RadioAdapter radioAdapter;

        GenreViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_genre_name);
            radios = itemView.findViewById(R.id.rv_genre_radios);
            // The layout manager and nested adapter are made once per holder and kept across
            // rebinds; only their items change.
            radios.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            radioAdapter = new RadioAdapter(activity, new ArrayList<Audio>());
            radioAdapter.setListener(new GenreRadioClickListener(this));
            radios.setAdapter(radioAdapter);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index, or NO_POSITION if the row was just
            // removed.
            listener.onGenreClick(getAdapterPosition(), v);
        }
    }
}
