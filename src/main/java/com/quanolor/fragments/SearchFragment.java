/*
 * Runs a search screen whose text field drives a list of suggestions grouped into songs, artists,
 * albums and radio stations. onCreateView binds the views and attaches small listener classes,
 * which call back into this fragment through its package-private fields and methods.
 * refreshSuggestions passes the current query to the adapter and starts a SuggestTask. That task
 * searches on a background thread, then refills the shared suggestions list on the main thread.
 * Clicking a suggestion either opens a filtered browse screen or starts playback, then leaves the
 * search screen.
 */
package com.quanolor.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanolor.activities.BrowseListActivity;
import com.quanolor.activities.QuanoLorApplication;
import com.quanolor.activities.MainActivity;
import com.quanolor.activities.R;
import com.quanolor.activities.RadioStationPlayActivity;
import com.quanolor.adapter.SearchAdapter;
import com.quanolor.helpers.MusicCategories;
import com.quanolor.helpers.MusicRetriever;
import com.quanolor.model.Audio;
import com.quanolor.model.AudioType;
import com.quanolor.model.SearchAutoSuggest;
import com.quanolor.services.AudioService;
import com.quanolor.storage.MusicStore;
import com.quanolor.utils.AppUtils;
import com.quanolor.utils.ButteryProgressBar;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseAdLocationFragment
    implements SearchAdapter.OnSuggestionClickListener {
  /**
   * Package-private so the editor listener can read the typed text and the trimmed length.
   */
  EditText searchEditText;
  TextView totalResult;
  /**
   * The listener objects hold this fragment and are built with it; onCreateView attaches them to
   * the search field.
   */
  private TextView.OnEditorActionListener editorListener = new SearchEditorListener(this);
  private TextWatcher textWatcher = new SearchTextWatcher(this);
  /** ------- UI References ------- **/
  private ImageView clearButton, backButton;
  ButteryProgressBar progressBar;
  LinearLayout noResultLayout;
  TextView noResultText;
  RecyclerView suggestList;
  /** ----- VARIABLES ----- **/
  String query;
  private SearchAdapter suggestAdapter;
  /**
   * The adapter is given this same list instance, so clear and addAll on it change what the
   * adapter shows once it is notified. Reassigning the field would detach it from the adapter.
   */
  private List<SearchAutoSuggest> suggestions;
  private LinearLayoutManager layoutManager;
  /**
   * In the shown code only resetCount writes this, setting it to 0.
   */
  private int lastCount;

  public SearchFragment() {
  }

  public static SearchFragment newInstance() {
    return new SearchFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_search_product, container, false);
    bindViews(view);
    // The list must exist before the adapter is built around it on the next line.
    suggestions = new ArrayList<>();
    suggestAdapter = new SearchAdapter(getActivity(), suggestions, this);
    searchEditText.addTextChangedListener(textWatcher);
    searchEditText.setOnEditorActionListener(editorListener);
    searchEditText.setOnFocusChangeListener(new SearchFocusListener(this));
    layoutManager = new LinearLayoutManager(getActivity());
    suggestList.setLayoutManager(layoutManager);
    suggestList.setAdapter(suggestAdapter);
    // Touching the list hides the keyboard, and the touch still reaches the list for scrolling and
    // clicks.
    suggestList.setOnTouchListener(new SearchTouchListener(this));
    // Starting state: progress bar, list and result count are gone, and the clear button is hidden
    // while the field is empty.
    hideViews();
    updateClearButton();
    return view;
  }

  private void bindViews(View view) {
    searchEditText = view.findViewById(R.id.et_search_product);
    suggestList = view.findViewById(R.id.lvAutoSuggest);
    progressBar = view.findViewById(R.id.progress_bar_search);
    noResultLayout = view.findViewById(R.id.ll_no_result);
    noResultText = view.findViewById(R.id.tv_no_result);
    totalResult = view.findViewById(R.id.total_result);
    clearButton = view.findViewById(R.id.clear_text);
    backButton = view.findViewById(R.id.iv_back);
    backButton.setOnClickListener(new BackClickListener(this));
    clearButton.setOnClickListener(new ClearClickListener(this));
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This runs after onCreateView, so the suggestions list and views already exist when they are
    // cleared.
    clearSuggestions();
  }

  @Override public void onResume() {
    super.onResume();
    AppUtils.toggleKeyboard(getActivity());
  }

  @Override public void onStart() {
    super.onStart();
    // The action bar is hidden while the screen is visible, and only when the host is
    // MainActivity; onStop shows it again in the same case.
    if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).getSupportActionBar().hide();
  }

  @Override public void onStop() {
    super.onStop();
    if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).getSupportActionBar().show();
  }

  final void clearSuggestions() {
    suggestions.clear();
    updateResultVisibility();
  }

  private void hideViews() {
    progressBar.setVisibility(View.GONE);
    suggestList.setVisibility(View.GONE);
    totalResult.setVisibility(View.GONE);
  }

  private void updateResultVisibility() {
    // A null or whitespace-only query empties the list whatever the results were. For example, a
    // query of "  " trims to length 0, so the list is cleared and then hidden below.
    if ((query != null && query.trim().length() == 0) || query == null) suggestions.clear();
    // The progress bar is hidden on every call, whether or not there are results.
    progressBar.setVisibility(View.GONE);
    if (suggestions.size() > 0) suggestList.setVisibility(View.VISIBLE);
    else suggestList.setVisibility(View.GONE);
  }

  final void updateClearButton() {
    // INVISIBLE rather than GONE keeps the button's space in the layout, so the field does not
    // shift as text appears.
    if (searchEditText.getText().length() == 0) clearButton.setVisibility(View.INVISIBLE);
    else clearButton.setVisibility(View.VISIBLE);
  }

  public void clearText() {
    searchEditText.setText("");
    AppUtils.toggleKeyboard(getActivity());
  }

  final void resetCount() {
    this.lastCount = 0;
  }

  void goBack() {
    AppUtils.hideKeyboard(getActivity());
    getActivity().onBackPressed();
  }

  public void refreshSuggestions() {
    // The work is skipped while no activity is attached, since the adapter and the task both work
    // against the fragment's UI.
    if (getActivity() != null) {
      suggestAdapter.setQuery(query);
      searchSuggestions(query);
    }
  }

  @Override public void onSuggestionClick(SearchAutoSuggest suggestion) {
    Intent intent = new Intent(getActivity(), BrowseListActivity.class);
    // The category strings must match the ones written by buildSuggestions. Songs and Radios play
    // the item; the other categories open BrowseListActivity with a filter type and value.
    switch (suggestion.getCategory()) {
      case "Artists":
        intent.putExtra("music-filter", MusicCategories.ARTISTS);
        intent.putExtra("filter-value", suggestion.getSuggestion().getMetadata().getArtist());
        getActivity().startActivity(intent);
        break;
      case "Albums":
        intent.putExtra("music-filter", MusicCategories.ALBUMS);
        intent.putExtra("filter-value", suggestion.getSuggestion().getMetadata().getAlbum());
        getActivity().startActivity(intent);
        break;
      case "Folders":
        intent.putExtra("music-filter", MusicCategories.FOLDERS);
        intent.putExtra("filter-value", suggestion.getSuggestion().getMetadata().getFolder());
        getActivity().startActivity(intent);
        break;
      case "Genres":
        intent.putExtra("music-filter", MusicCategories.GENRES);
        // Only the first entry of the genre list is used as the filter value.
        intent.putExtra("filter-value", suggestion.getSuggestion().getMetadata().getGenre().get(0));
        getActivity().startActivity(intent);
        break;
      case "Songs":
        playAudio(suggestion.getSuggestion());
        break;
      case "Radios":
        playAudio(suggestion.getSuggestion());
        break;
    }
    // An unmatched category falls through the switch, so only the keyboard is hidden.
    if (getActivity() != null) AppUtils.hideKeyboard(getActivity());
  }

  private void searchSuggestions(String querys) {
    // A new task is made for each search because an AsyncTask instance can be executed only once.
    SuggestTask task = new SuggestTask(querys);
    task.execute();
  }

  public void playAudio(Audio audio) {
    Intent intent;
    // Internal media is inserted into the playlist right after the audio that is currently
    // playing, before the service is started.
    if (audio.getType() == AudioType.INTERNAL_MEDIA)
      MusicStore.addToPlaylistAfter(MusicStore.getPlayingAudio(), audio);
    if (audio.getType() == AudioType.INTERNAL_MEDIA) {
      intent = new Intent(getActivity(), AudioService.class);
      // The cast needs Audio to implement Parcelable; otherwise it throws ClassCastException.
      intent.putExtra("radio_data_intent", (Parcelable) audio);
      intent.putExtra("calling_action", "play_action");
      AppUtils.startServiceCompat(QuanoLorApplication.getAppContext(), intent);
    } else {
      // Any type other than INTERNAL_MEDIA clears the radio playlist and opens the radio player
      // with CLEAR_TOP, passing the audio as an extra.
      MusicStore.setRadioPlaylist(null);
      intent = new Intent(getActivity(), RadioStationPlayActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("calling_screen", "from_application");
      intent.putExtra("radio_data_intent", (Parcelable) audio);
      startActivity(intent);
      getActivity().overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
    }
    // Both branches end by hiding the keyboard and backing out of the search screen.
    AppUtils.hideKeyboard(getActivity());
    getActivity().onBackPressed();
  }

  /**
   * this task building suggestion in background
   */
  private class SuggestTask extends AsyncTask<Void, Void, List<SearchAutoSuggest>> {
    /**
     * The query is captured when the task is built, so later changes to the fragment's query field
     * do not affect a search that is already running.
     */
    private String query;

    /**
     * Runs off the main thread; buildSuggestions ignores the params.
     */
    protected List<SearchAutoSuggest> doInBackground(Void... params) {
      return buildSuggestions(params);
    }

    /**
     * Runs on the main thread, where the list and views can be changed.
     */
    protected void onPostExecute(List<SearchAutoSuggest> result) {
      showSuggestions(result);
    }

    public SuggestTask(String query) {
      this.query = query;
    }

    protected List<SearchAutoSuggest> buildSuggestions(Void... params) {
      List<SearchAutoSuggest> lastSuggestions;
      MusicRetriever retriever = MusicRetriever.getInstance();
      // Sections are added in a fixed order: songs, artists, albums, radios. Each non-empty
      // section gets a header row followed by one row per item. For example, 2 songs and 1 radio
      // give 5 rows: header, song, song, header, radio.
      lastSuggestions = new ArrayList<>();
      // Search in songs
      List<Audio> songs = retriever.searchByTitle(query);
      if (songs != null && songs.size() > 0) {
        SearchAutoSuggest suggest = new SearchAutoSuggest();
        suggest.setHeader(true);
        suggest.setCategory("Songs");
        lastSuggestions.add(suggest);
        for (Audio track : songs) {
          suggest = new SearchAutoSuggest();
          suggest.setSuggestion(track);
          suggest.setHeader(false);
          suggest.setCategory("Songs");
          lastSuggestions.add(suggest);
        }
      }
      //Search in artists
      List<Audio> artists = retriever.searchArtists(query);
      if (artists != null && artists.size() > 0) {
        SearchAutoSuggest suggest = new SearchAutoSuggest();
        suggest.setHeader(true);
        suggest.setCategory("Artists");
        lastSuggestions.add(suggest);
        for (Audio artist : artists) {
          suggest = new SearchAutoSuggest();
          suggest.setSuggestion(artist);
          suggest.setHeader(false);
          suggest.setCategory("Artists");
          lastSuggestions.add(suggest);
        }
      }
      //Search in albums
      List<Audio> albums = retriever.searchAlbums(query);
      if (albums != null && albums.size() > 0) {
        SearchAutoSuggest suggest = new SearchAutoSuggest();
        suggest.setHeader(true);
        suggest.setCategory("Albums");
        lastSuggestions.add(suggest);
        for (Audio album : albums) {
          suggest = new SearchAutoSuggest();
          suggest.setSuggestion(album);
          suggest.setHeader(false);
          suggest.setCategory("Albums");
          lastSuggestions.add(suggest);
        }
      }
      //Search in radio station
      List<Audio> radios = AppUtils.searchRadios(query);
      if (radios != null && radios.size() > 0) {
        SearchAutoSuggest suggest = new SearchAutoSuggest();
        suggest.setHeader(true);
        suggest.setCategory("Radios");
        lastSuggestions.add(suggest);
        for (Audio radio : radios) {
          suggest = new SearchAutoSuggest();
          suggest.setSuggestion(radio);
          suggest.setHeader(false);
          suggest.setCategory("Radios");
          lastSuggestions.add(suggest);
        }
      }
      return lastSuggestions;
    }

    protected void showSuggestions(List<SearchAutoSuggest> result) {
      // Results are dropped without touching the list or views when isAdded() is false.
      if (!isAdded())
        return;
      // The list's contents are replaced in place, keeping the adapter bound to the same list.
      suggestions.clear();
      suggestions.addAll(result);
      suggestAdapter.notifyDataSetChanged();
      // An empty result shows the no-results message.
      if (suggestions.size() == 0) {
        noResultLayout.setVisibility(View.VISIBLE);
        noResultText.setText(getString(R.string.no_suggest_results));
      }
      // This checks the fragment's current query, not the task's query. If the field's query is
      // now blank, the results just added are cleared again.
      updateResultVisibility();
      super.onPostExecute(result);
    }
  }
}
