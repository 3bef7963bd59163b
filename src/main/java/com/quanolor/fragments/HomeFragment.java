/*
 * Shows radio genres built from MusicStore's genre-to-radios map and either the preferred or the
 * full genre list. refreshGenres loads that data and, when the map is non-empty, builds a
 * GenreAdapter. That adapter is wrapped in an animation adapter and an AdMob native-ad adapter
 * unless ads_free_feature is set. The list is rebuilt on resume after a library scan and whenever
 * a GenreListEvent arrives on the Otto bus. The fragment is registered with that bus between
 * onStart and onStop.
 */
package com.quanolor.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.quanolor.activities.MainActivity;
import com.quanolor.activities.R;
import com.quanolor.adapter.GenreAdapter;
import com.quanolor.helpers.PlaybackHelper;
import com.quanolor.log.Logger;
import com.quanolor.model.Audio;
import com.quanolor.model.Genre;
import com.quanolor.otto.BusProvider;
import com.quanolor.otto.events.GenreListEvent;
import com.quanolor.storage.MusicStore;
import com.quanolor.utils.AppUtils;
import com.quanolor.utils.DialogHelper;
import com.quanolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.solovyev.android.views.llm.LinearLayoutManager;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;

public class HomeFragment extends BaseAdLocationFragment {

    private final String tag = getClass().getSimpleName();
    private RecyclerView recyclerView;

    /**
     * Filled from MusicStore; while it is null, genres keeps whatever value it had before.
     */
    protected LinkedHashMap<String, ArrayList<Audio>> radiosByGenre;
    protected List<Genre> genres;

    protected GenreAdapter genreAdapter;
    protected SharedPreferences prefs;

    protected SharedPreferences.Editor prefsEditor;

    private PlaybackHelper musicHelper;

    private FloatingActionButton fab;
    private ImageView emptyImage;
    /**
     * Flips on each onStart, so musicHelper.refresh runs on the 2nd, 4th, 6th start and so on,
     * never on the first.
     */
    private boolean startedOnce;

    View.OnClickListener fabClickListener = new FabClickListener(this);

    private com.clockbyte.admobadapter.a.a_2 admobAdapter;
    /**
     * Preferred genres win; a null or empty preferred list falls back to all genres, and nothing
     * is read when the map is null.
     */
    private void loadGenreData(){
        radiosByGenre= MusicStore.getGenrewiseRadioMap();
        if (radiosByGenre!=null){
            genres= MusicStore.getPreferredGenres();
            if (genres==null||genres.isEmpty()){
                genres=MusicStore.getGenres();
            }

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.home_screen, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The click is tracked and handed to MainActivity, yet the method still returns whatever
        // super returns.
        if (id == R.id.action_search) {
            AppUtils.trackEvent("category_music_search","action_search_clicked",null,0);
            ((MainActivity) getActivity()).openSearch();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The helper is created here, initialised in onCreateView and refreshed on alternate
        // starts.
        musicHelper= new PlaybackHelper(getActivity());
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.main, container, false);
        bindViews(rootView);
        // refreshGenres touches recyclerView and emptyImage, so bindViews must run first.
        refreshGenres();

        musicHelper.init();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.log(tag,"onResume Fragment",11);
        // Clearing the flag afterwards makes the list rebuild once per scan rather than on every
        // resume.
        if (MusicStore.isLibraryScanned()) {
            refreshGenres();
            ((MainActivity) getActivity()).disableConnectivityReceiver();
            MusicStore.setLibraryScanned(false);
        }

        showAdsFreeMessage();

    }

    private void showAdsFreeMessage() {
        // Shown once only: it needs ads_free_referrer set and ads_free_notified unset, and then
        // sets ads_free_notified with a synchronous commit.
        if (prefs.getBoolean("ads_free_referrer", false)&&!prefs.getBoolean("ads_free_notified",false)){
            DialogHelper.showHtmlAlert(getActivity(), "Congratulations on going Ads Free",
                    "Your referrals have installed FM India.\n As a Thank You Token we are making FM India App ads free for you.", null);
            prefsEditor.putBoolean("ads_free_notified",true);
            prefsEditor.commit();
        }
    }

    @Override
    public void onDestroy() {
        Logger.log(tag,"onDestroy Fragment",11);
        super.onDestroy();
    }


    protected void setupAdapters() {
        String[] testDeviceIds={getString(R.string.testDeviceID),"YOUR_TEST_DEVICE_ID"};
        admobAdapter = new HomeAdAdapter(this,getContext(),"YOUR_ADMOB_NATIVE_AD_UNIT_ID",testDeviceIds, AppUtils.getAdSize(getActivity()));

        // A fresh GenreAdapter is built on every call from the current radiosByGenre and genres.
        genreAdapter = new GenreAdapter(getActivity(), radiosByGenre,genres);


        SlideInBottomAnimationAdapter animationAdapter = new SlideInBottomAnimationAdapter(genreAdapter);
        animationAdapter.setDuration(2000);
        animationAdapter.setInterpolator(new OvershootInterpolator());
        // Rows reach the screen through two wrappers, the slide-in animation adapter inside the ad
        // adapter; the values 4, 2 and 2 then go to the ad adapter's f, d and e methods.
        admobAdapter.a(animationAdapter);
        admobAdapter.f(4);
        admobAdapter.d(2);
        admobAdapter.e(2);

        // With ads_free_feature set, the bare genreAdapter is attached, so rows get neither ads
        // nor the slide-in animation.
        if (!prefs.getBoolean("ads_free_feature",false)) {
            recyclerView.setAdapter(admobAdapter);
        }
        else
            recyclerView.setAdapter(genreAdapter);
        genreAdapter.setOnGenreClickListener(new GenreClickListener(this));
    }

    protected void bindViews(View rootView) {

        recyclerView = rootView.findViewById(R.id.gridview);
        emptyImage = rootView.findViewById(R.id.iv_no_fav_added);
        recyclerView.setHasFixedSize(true);

        // This LinearLayoutManager comes from the org.solovyev llm package, not the support
        // library.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);



        fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(fabClickListener);

    }

    protected void refreshGenres() {

        loadGenreData();
        // On the empty branch setupAdapters is skipped, so an adapter attached earlier stays on
        // screen behind the empty image.
        if (!StringUtils.isEmpty(radiosByGenre)) {
            Logger.log(this.tag, "Radio data list" + radiosByGenre.toString(), 11);
            setupAdapters();
            emptyImage.setVisibility(View.GONE);

        } else {
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_radios);
        }
    }

    @Override
    public void onStop() {
        // Pairs with register in onStart, so a stopped fragment receives no GenreListEvent.
        BusProvider.getBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        Logger.log(tag,"onStart Fragment",11);
        // Register to receive messages.
        BusProvider.getBus().register(this);
        if (this.startedOnce) {
            musicHelper.refresh();
            startedOnce =false;
        }
        else
            startedOnce =true;
        super.onStart();
    }

    @com.squareup.otto.Subscribe
    public void onGenrewiseListReceived(GenreListEvent genreListEvent){
        Logger.log(tag,"Home Screen onRadioDataListReceived",11);
        loadGenreData();
        setupAdapters();

    }
}
