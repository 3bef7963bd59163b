/*
 * Base for grids of radio entries: subclasses fill radios in loadRadioList. onCreateView binds a
 * 3- or 4-column grid, loads the list and builds the adapter or shows an empty image. It then sets
 * up the banner and an interstitial. The interstitial tries Amazon first, and the Amazon
 * listener's failure callback falls back to AdMob. Half a second after each resume,
 * InterstitialShower shows whichever is ready. Taps go through RadioClickListener, and handler
 * message 2836 refreshes the adapter.
 */
package com.quanolor.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.quanolor.activities.MainActivity;
import com.quanolor.activities.R;
import com.quanolor.adapter.GridSpacingItemDecoration;
import com.quanolor.adapter.RadioAdapter;
import com.quanolor.log.Logger;
import com.quanolor.model.Audio;
import com.quanolor.utils.AppUtils;
import com.quanolor.utils.StringUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public  abstract class RadioListFragment extends BaseAdLocationFragment {
    final String tag = getClass().getSimpleName();

    /**
     * Package-private so InterstitialShower can read and show them; amazonAdLoaded is set true
     * only by the Amazon listener's load callback.
     */
    com.amazon.device.ads.InterstitialAd amazonInterstitial;
    boolean amazonAdLoaded;
    InterstitialAd interstitialAd;
    protected List<Audio> radios;

    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;

    private int gridPosition=-1;

    private RecyclerView recyclerView;
    protected RadioAdapter adapter;

    private ImageView emptyImage;
    protected LinearLayout mainLayout;
    private static ThreadPoolExecutor executor;

    /**
     * Handler() binds to the creating thread's Looper, and HandlerCallback decides which messages
     * it consumes.
     */
    private Handler handler=new Handler(new HandlerCallback(this));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_quanolor, container, false);
        bindViews(rootView);

        // loadContent writes to recyclerView and emptyImage, and setupAds needs mainLayout, so
        // both must follow bindViews.
        loadContent();

        setupAds(mainLayout);
        loadInterstitialAd();

        return rootView;
    }

    private void loadInterstitialAd() {
        // Both flags, defaulting to false, must be unset for an interstitial to be made; otherwise
        // both interstitial fields stay null and InterstitialShower shows nothing.
        if (!prefs.getBoolean("ads_free_feature",false)&&!prefs.getBoolean("ads_free_referrer",false)) {
            AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
            amazonInterstitial = new com.amazon.device.ads.InterstitialAd(getActivity());
            InterstitialAdListener amazonAdListener = new InterstitialAdListener();
            amazonInterstitial.setListener(amazonAdListener);
            amazonInterstitial.loadAd();
            Logger.log(tag, "********Create interstial ad", 11);
        }
    }

    /**
     * An inner class, so it can set the enclosing fragment's amazonAdLoaded and interstitialAd
     * directly.
     */
    private class InterstitialAdListener extends DefaultAdListener{

        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            amazonAdLoaded=true;
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError adError) {
            // getActivity is null once the fragment is detached, hence the isAdded check; the
            // AdMob interstitial is created only here, after an Amazon failure.
            if (isAdded()) {
                interstitialAd = new InterstitialAd(getActivity());
                interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }

        @Override
        public void onAdDismissed(Ad ad) {

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().show();
        Logger.log(tag,"onResume Fragment",11);
        // A new Handler posts InterstitialShower 500 ms after every resume, so an ad can appear
        // each time the screen returns.
        new Handler().postDelayed(new InterstitialShower(this),500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.log(tag,"onDestroy Fragment",11);
        super.onDestroy();
    }


    /**
     * The RadioAdapter is wrapped twice, fade inside scale-in, and only the outer wrapper is
     * attached; the click listener is set on the inner RadioAdapter, the same one HandlerCallback
     * notifies.
     */
    protected void setupGrid() {
        Logger.log(tag,"init Grid position "+gridPosition,11);
        adapter=new RadioAdapter(getActivity(), radios);

        AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(adapter);
        animAdapter.setDuration(2000);
        animAdapter.setInterpolator(new OvershootInterpolator());
        recyclerView.setAdapter(new ScaleInAnimationAdapter(animAdapter));

        adapter.setListener(new RadioClickListener(this));

    }

    protected abstract void loadRadioList();

    protected void bindViews(View rootView) {

        recyclerView = rootView.findViewById(R.id.gridview);
        mainLayout = rootView.findViewById(R.id.mainLayout);
        emptyImage = rootView.findViewById(R.id.iv_no_fav_added);
        // Use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // Phones get 3 columns and tablets 4; spacing stays 10 and AppUtils.scalePixels converts
        // it before use.
        int spanCount = 3; // 3 columns
        int spacing = 10;
        if (AppUtils.isTablet(getActivity())) {
             spanCount = 4; // 4 columns
             spacing = 10;

        }
        GridLayoutManager radioCardsLayoutManager = new GridLayoutManager(
                getActivity(), spanCount);

        recyclerView.setLayoutManager(radioCardsLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, AppUtils.scalePixels(spacing,getActivity()), false));

    }

    protected void loadContent() {

        loadRadioList();
        if (!StringUtils.isEmpty(radios)) {
            Logger.log(this.tag, "Radio data list" + radios.toString(), 11);
            setupGrid();
            emptyImage.setVisibility(View.GONE);
        } else {

            // An empty "Favourites" list gets its own picture; getArguments and its "catagory"
            // value must be non-null here or this throws.
            if (getArguments().getString("catagory").equals("Favourites")) {
                emptyImage.setImageResource(R.drawable.no_fav_added);
                emptyImage.setVisibility(View.VISIBLE);
            } else {
                emptyImage.setImageResource(R.drawable.no_radios);
                emptyImage.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onPause() {
        // shutdownNow interrupts running tasks and drops queued ones; nothing happens when
        // executor is null.
        shutdownExecutor(false);
        super.onPause();
    }

    private static void shutdownExecutor(boolean cancel) {
        if (executor != null)
        {
            executor.shutdownNow();

        }
    }

}
