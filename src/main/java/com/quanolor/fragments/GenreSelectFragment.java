/*
 * Lets the user toggle genres, shown as buttons in a flow layout, and save the chosen set as
 * preferred genres. onCreateView builds one button per genre from MusicStore and highlights those
 * already preferred. Each click maps the button id back to a genre and toggles it both in
 * selectedGenres and in the button's look. The menu action saves the list, marks the library as
 * scanned and goes back, but only when at least one genre is chosen. genres and selectedGenres are
 * filled by populateGenres and read afterwards by the click and menu handlers.
 */
package com.quanolor.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quanolor.activities.R;
import com.quanolor.model.Genre;
import com.quanolor.storage.MusicStore;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class GenreSelectFragment extends BaseAdLocationFragment implements View.OnClickListener {

    /**
     * genres is the full list from MusicStore; selectedGenres is the working set that clicks edit
     * and the save action persists.
     */
    private List<Genre> genres, selectedGenres;
    /**
     * Receives every genre button created, whether it is selected or not.
     */
    private List<Button> selectedButtons = new ArrayList<>();

    private FlowLayout flowLayout;

    public static GenreSelectFragment newInstance()
    {
        return new GenreSelectFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre_select, container, false);
        flowLayout = view.findViewById(R.id.ll_main_view);
        populateGenres();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.genre_screen, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_genre)
        {
            // selectedGenres is assigned in populateGenres during onCreateView, so this check
            // depends on the view having been created.
            if(selectedGenres.isEmpty())
            {
                Toast.makeText(getContext(), "Select at least one language/genre.", Toast.LENGTH_LONG).show();
            }
            else
            {
                MusicStore.savePreferredGenres(selectedGenres);
                MusicStore.setLibraryScanned(true);
                getActivity().onBackPressed();
            }
        }
        // The super result is returned in every case, including after the genre action has been
        // handled.
        return super.onOptionsItemSelected(item);
    }

    private void populateGenres()
    {
        genres = MusicStore.getGenres();
        selectedGenres = MusicStore.getPreferredGenres();
        // A null preference list becomes an empty list, so the contains, add and remove calls
        // below need no null checks.
        if(selectedGenres == null)
            selectedGenres = new ArrayList<>();

        // With no genres the screen backs out at once and no buttons are built.
        if(genres == null || genres.isEmpty())
        {
            Toast.makeText(getActivity(), "Unable to get languages. Please try later.", Toast.LENGTH_LONG).show();
            getActivity().onBackPressed();
            return;
        }

        for(Genre genre : genres)
        {
            Button button = createGenreButton();
            // The genre id, narrowed to int, becomes the view id that onClick maps back to a genre
            // through findGenreById.
            button.setId((int)genre.getId());
            button.setText(genre.getName());
            button.setOnClickListener(this);
            selectedButtons.add(button);
            flowLayout.addView(button);
            ((FlowLayout.LayoutParams)button.getLayoutParams()).setMargins(10, 10, 10, 10);
            // contains uses Genre.equals, so a stored preferred genre is highlighted only if it
            // equals the freshly fetched one.
            if(selectedGenres.contains(genre))
                selectButton(button);
        }
    }

    private Button createGenreButton()
    {
        Button button = new Button(getContext());
        // Height is the buttonHeight dimension converted to pixels; width wraps the text.
        button.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)getResources().getDimension(R.dimen.buttonHeight)));
        ((RelativeLayout.LayoutParams)button.getLayoutParams()).setMargins(10, 10, 10, 10);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        button.setBackgroundResource(R.drawable.colored_transparent_rectangle);

        return button;
    }

    @Override
    public void onClick(View v) {

        // The lookup relies on the button id that populateGenres set from the genre id.
        Genre clickedGenre = findGenreById(v.getId());
        // Toggles the genre: a selected genre is removed and its button drawn as unselected,
        // otherwise the genre is added and its button highlighted.
        if(selectedGenres.contains(clickedGenre))
        {
            selectedGenres.remove(clickedGenre);
            deselectButton((Button) v);
        } else
        {
            selectedGenres.add(clickedGenre);
            selectButton((Button) v);
        }

    }

    private void selectButton(Button button)
    {
        button.setBackgroundResource(R.drawable.colored_rectangle);
        button.setTextColor(getResources().getColor(R.color.White));
    }

    private void deselectButton(Button button)
    {
        button.setBackgroundResource(R.drawable.colored_transparent_rectangle);
        button.setTextColor(getResources().getColor(R.color.BLACK));
    }

    /**
     * Linear scan comparing each genre id with the int view id; returns null when none matches.
     */
    private Genre findGenreById(int id)
    {
        for(Genre genre : genres)
        {
            if(genre.getId() == id)
                return genre;
        }
        return null;
    }
}
