/*
 * Hosts the app's main screen: a navigation drawer listing genres, a toolbar with radio and music
 * tabs, and a content frame where home, category, search, language and audio fragments replace one
 * another under named back-stack entries. Genres from MusicStore feed the drawer adapter, and
 * every non-null load ends by opening the screen named in the current intent's category extra, or
 * home when it is absent. Back-stack entry names also serve as toolbar titles and as the keys
 * isFragmentOnTop compares, so manageUiViews, updateDrawerToggle and onBackPressed all depend on
 * how each open method names its entry. The activity is registered on the event bus from onStart
 * to onStop, and each resume refreshes the now-playing header. A launching or new intent that
 * carries a non-empty message extra shows an HTML alert.
 */
package com.quanolor.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanolor.adapter.GenreExpandableAdapter;
import com.quanolor.fragments.CategoryFragment;
import com.quanolor.fragments.GenreSelectFragment;
import com.quanolor.fragments.HomeFragment;
import com.quanolor.fragments.SearchFragment;
import com.quanolor.helpers.BrowseCallbacks;
import com.quanolor.log.Logger;
import com.quanolor.model.Audio;
import com.quanolor.model.AudioType;
import com.quanolor.model.Genre;
import com.quanolor.model.PlaylistDTO;
import com.quanolor.model.SKUType;
import com.quanolor.model.UserDataDto;
import com.quanolor.otto.BusProvider;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.services.AudioService;
import com.quanolor.storage.MusicStore;
import com.quanolor.utils.AppUtils;
import com.quanolor.utils.CustomTypefaceSpan;
import com.quanolor.utils.DialogHelper;
import com.quanolor.utils.InAppPurchaseLauncher;
import com.quanolor.utils.ShareHelper;
import com.quanolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Main activity that hosts the navigation drawer and manages the content fragments.
 */
public class MainActivity extends NetworkCheckActivity implements View.OnClickListener {

    private static final String TAG = "QuanoLorMainActivity";

    /**
     * Built over the same root view passed to setContentView, then given pause, resume and
     * refreshState calls from the lifecycle methods below.
     */
    BrowseCallbacks uiHelper;
    /**
     * Latest intent, replaced in onNewIntent; its extras choose the first screen and trigger the
     * push alert.
     */
    Intent currentIntent;
    SpannableStringBuilder spannedTitle;
    /**
     * Null until the first non-null genre load; selectPosition indexes it and findGenreFor scans
     * it.
     */
    List<Genre> genres;

    protected AppPreferences preferences = AppPreferences.getInstance();
    private View navHeaderView;
    private TextView nowPlayingText;
    private TextView nowPlayingStation;
    ImageView backgroundImage;

    /**
     * Peak size of the selected tab button, 1.3 meaning 130 percent of normal.
     */
    final float maxScale = 1.3f;

    private Toolbar toolbar;
    private ImageButton radioButton;
    private ImageButton musicButton;
    private AppBarLayout appBarLayout;
    private LinearLayout customTab;

    private AnimationSet tabAnimation;

    private SharedPreferences prefs;

    /**
     * Set by onNewIntent and cleared in onResumeFragments, so the new intent is handled once, when
     * fragments are resumed.
     */
    private boolean newIntentReceived;

    private ActionBarDrawerToggle drawerToggle;
    /**
     * The toggle's own navigation handler, captured at setup so updateDrawerToggle can restore it
     * on root screens.
     */
    private View.OnClickListener homeClickListener;

    DrawerLayout drawerLayout;
    private ExpandableListView leftDrawer;
    private GenreExpandableAdapter drawerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(TAG, "onCreate", 11);

        // Inflated by hand so the same root instance can also be handed to BrowseCallbacks below.
        View view = getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(view);
        drawerLayout = findViewById(R.id.drawer_layout);
        leftDrawer = findViewById(R.id.left_drawer);
        toolbar = findViewById(R.id.toolbar);
        radioButton = findViewById(R.id.btn_radio);
        musicButton = findViewById(R.id.btn_music);
        customTab = findViewById(R.id.custom_tab);
        appBarLayout = findViewById(R.id.app_bar_layout);
        musicButton.setOnClickListener(this);
        radioButton.setOnClickListener(this);
        setSupportActionBar(toolbar);
        setupDrawer();
        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        currentIntent = getIntent();
        navHeaderView = getLayoutInflater().inflate(R.layout.side_nav_header, null);
        // Must follow the two lines above: building the drawer header uses navHeaderView, and
        // opening the first screen reads currentIntent. It also needs the action bar from
        // setupDrawer, because opening a screen sets the title.
        loadGenres();
        uiHelper = new BrowseCallbacks(this, view);
        uiHelper.setCallback(new DrawerCallback(this));

        showTryAlertMe();

        // A non-empty "msg" extra marks the launch as coming from a push message.
        if (!StringUtils.isEmpty(currentIntent.getStringExtra("msg"))) {
            showPushNotification();
        }

        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackChangeListener(this));
        createTabAnimations();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // While the hamburger indicator is shown the toggle consumes the home item to open or
        // close the drawer; otherwise home falls through and acts as back.
        if (drawerToggle.isDrawerIndicatorEnabled()) {
            if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        Logger.log("QuanoLorMainActivity", "XXXXXXXXAlex onStop", 11);

        // Paired with the register call in onStart, so bus events reach the activity only while it
        // is started.
        BusProvider.getBus().unregister(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        Logger.log("QuanoLorMainActivity", "XXXXXXXXAlex onPause", 11);

        uiHelper.onHostPause();
        super.onPause();

    }

    @Override
    protected void onStart() {
        BusProvider.getBus().register(this);
        super.onStart();
    }


    // Shows the Try and Alert Me dialog once, but not on the first launch: Splash sends firstLaunch
    // under the "second_time" extra.
    private void showTryAlertMe() {
        // The flag is written only when the dialog was actually shown. The first launch leaves it
        // unset, so a later launch can still show the dialog.
        if (!prefs.getBoolean("try_alert_me_shown", false)) {
            if (currentIntent != null && !currentIntent.getBooleanExtra("second_time", false)) {
                DialogHelper.showTryAlertDialog(this);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("try_alert_me_shown", true);
                // commit writes synchronously, so the flag is stored before the method returns.
                edit.commit();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log(TAG, "onNewIntent", 11);

        // Only stored here; reloading genres and showing the push alert wait for
        // onResumeFragments.
        currentIntent = intent;
        newIntentReceived = true;
        super.onNewIntent(intent);
    }

    private void showPushNotification() {
        // Records the push-opened event before the alert with the intent's title and message
        // appears.
        AppUtils.trackEvent("category_push", "action_push_opened", null, 0L);
        DialogHelper.showHtmlAlert(this, currentIntent.getStringExtra("title"), currentIntent.getStringExtra("msg"), new PushActionHandler(this));
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        Logger.log(TAG, "onResumeFragments", 11);
        // Reloading genres re-runs setupDrawerList, which opens the screen named in the new
        // intent.
        if (newIntentReceived) {
            loadGenres();
            if (!StringUtils.isEmpty(currentIntent.getStringExtra("msg"))) {
                showPushNotification();
            }
            newIntentReceived = false;
        }
    }

    public void manageUiViews() {
        Logger.log(TAG, "manage ui views", 11);

        // Search hides the whole app bar; Languages keeps the bar but hides the tab strip; every
        // other screen shows both.
        if (isFragmentOnTop("Search_product_fragment")) {
            appBarLayout.setVisibility(View.GONE);
            return;
        }
        if (isFragmentOnTop("Languages")) {
            appBarLayout.setVisibility(View.VISIBLE);
            customTab.setVisibility(View.GONE);
        } else {
            customTab.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
        }
    }


    // Does not call super, so no instance state is saved.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void openCategoryFromIntent() {
        // Same extra key that openCategory writes into CategoryFragment arguments; a missing value
        // opens home.
        String category = currentIntent.getStringExtra("catagory");
        if (category == null) {
            openHome();
        } else {
            openCategory(category);
        }
    }


    private void loadGenres() {
        // onGenresReceived ignores a null result, leaving the drawer as it was.
        onGenresReceived(MusicStore.getGenres());
    }

    @SuppressLint("NewApi")
    private void setupDrawerList() {
        // The first call builds the adapter and adds header and footer; later calls only pass the
        // new list, so header and footer are added once.
        if (drawerAdapter == null) {
            drawerAdapter = new GenreExpandableAdapter(this, genres);
            leftDrawer.addHeaderView(createHeaderView());
            leftDrawer.addFooterView(createFooterView());
            leftDrawer.setAdapter(drawerAdapter);
            // setIndicatorBoundsRelative exists only from API 18, so older devices get absolute
            // bounds; both use the same scaled 190 and 230 values.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                leftDrawer.setIndicatorBounds(AppUtils.scalePixels(190, this), AppUtils.scalePixels(230, this));
            } else {
                leftDrawer.setIndicatorBoundsRelative(AppUtils.scalePixels(190, this), AppUtils.scalePixels(230, this));
            }
            setupDrawerListeners();
        } else {
            drawerAdapter.setGenres(genres);
        }
        // Every genre load ends by choosing the visible screen from the intent.
        openCategoryFromIntent();
    }

    private void setupDrawerListeners() {
        leftDrawer.setOnGroupClickListener(new GroupClickListener(this));
        leftDrawer.setOnGroupExpandListener(new GroupExpandListener(this));
        leftDrawer.setOnGroupCollapseListener(new GroupCollapseListener(this));
        leftDrawer.setOnChildClickListener(new GenreChildClickListener(this));
    }

    private View createHeaderView() {
        RelativeLayout nowPlayingLayout = navHeaderView.findViewById(R.id.rl_now_playing);
        nowPlayingText = navHeaderView.findViewById(R.id.tv_now_playing);
        nowPlayingStation = navHeaderView.findViewById(R.id.tv_now_playing_station);
        // With no playing audio the station text keeps its layout default and the background falls
        // back to the stock image.
        final Audio playingAudio = MusicStore.getPlayingAudio();
        if (playingAudio != null) {
            nowPlayingStation.setText(playingAudio.getTitle());
        }
        // Same label choice that onResume repeats, so the header stays current after playback
        // changes.
        if (preferences.isCurrentPlaying()) {
            nowPlayingText.setText(getString(R.string.now_playing));
        } else {
            nowPlayingText.setText(getString(R.string.last_played));
        }

        nowPlayingLayout.setOnClickListener(new PlayClickListener(this));
        backgroundImage = navHeaderView.findViewById(R.id.iv_bg);
        updateBackground(playingAudio);

        RelativeLayout drawerHome = navHeaderView.findViewById(R.id.rl_home);
        drawerHome.setOnClickListener(new NavigateClickListener(this));


        RelativeLayout drawerFav = navHeaderView.findViewById(R.id.rl_fav);
        drawerFav.setOnClickListener(new GenreSelectListener(this));


        return navHeaderView;
    }

    private void updateBackground(Audio playingAudio) {
        Genre g = findGenreFor(playingAudio);
        if (g == null) {
            backgroundImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.category_bg));
        } else {
            // Loading is handed to CategoryImageLoader on the image view's next global layout pass
            // instead of happening immediately.
            backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new CategoryImageLoader(this, g));
        }
    }

    private Genre findGenreFor(Audio playingAudio) {
        if (playingAudio == null) {
            return null;
        }

        // Only the first entry of the audio's metadata genre list is compared, ignoring case; for
        // example "rock" matches a genre named "Rock". A null or empty list yields null.
        for (Genre g : genres) {
            if (playingAudio.getMetadata().getGenre() != null && playingAudio.getMetadata().getGenre().size() > 0) {
                String genre = playingAudio.getMetadata().getGenre().get(0);
                if (genre.equalsIgnoreCase(g.getName())) {
                    return g;
                }
            }
        }
        return null;
    }

    private View createFooterView() {

        View footerView = getLayoutInflater().inflate(R.layout.side_nav_footer, null);

        RelativeLayout goPro = footerView.findViewById(R.id.rl_go_pro);
        goPro.setOnClickListener(new MenuGoProClickListener(this));

        RelativeLayout rateUs = footerView.findViewById(R.id.rl_rate_us);
        rateUs.setOnClickListener(new RateAppListener(this));


        RelativeLayout googleShare = footerView.findViewById(R.id.rl_share);
        googleShare.setOnClickListener(new ShareAppListener(this));


        RelativeLayout feedback = footerView.findViewById(R.id.rl_submit_feedback);
        feedback.setOnClickListener(new FeedbackListener(this));


        RelativeLayout disclaimer = footerView.findViewById(R.id.rl_disclaimer);
        disclaimer.setOnClickListener(new DisclaimerMenuListener(this));

        return footerView;
    }


    /**
     * Builds the share link and caption; the link is the first user service's extra value when
     * present, otherwise the string resource.
     */
    final ShareHelper.ShareIntentBuilder buildShareMessage() {
        ShareHelper.ShareIntentBuilder shareBuilder = new ShareHelper.ShareIntentBuilder();
        if ("GOOGLE_PLAY".equals("AMAZON")) {
            shareBuilder.setLink(getString(R.string.app_share_link_amazon));
        } else {
            UserDataDto userData = MusicStore.getUserData();
            // Every step of the chain is checked, so missing user data, no services or a null
            // extra all fall back to the resource link.
            if (userData != null && userData.getServices() != null && userData.getServices().size() > 0 && userData.getServices().get(0).getMoreExtras() != null) {
                shareBuilder.setLink(userData.getServices().get(0).getMoreExtras());
            } else {
                shareBuilder.setLink(getString(R.string.app_share_link_google));
            }
        }
        shareBuilder.setCaption(getString(R.string.app_share_caption));
        return shareBuilder;
    }

    final void openAdsFreeDialog() {
        final Bundle data = new Bundle();
        // The purchase launcher receives the ads-free SKU under the "feature_name" key.
        data.putSerializable("feature_name", SKUType.ADS_FREE_FEATURE);
        InAppPurchaseLauncher.launchPurchase(this, data);
    }


    @Override
    public void setTitle(CharSequence title) {
        // The font is loaded from assets on every call, and the span covers the whole title;
        // EXCLUSIVE_INCLUSIVE also applies it to text later appended at the end.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "HoboStd.otf");
        spannedTitle = new SpannableStringBuilder(title);
        spannedTitle.setSpan(new CustomTypefaceSpan("", typeface), 0, spannedTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(spannedTitle);
    }


    private void setupDrawer() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerToggle = new NavigationDrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // Registers the toggle as the drawer listener so its indicator follows the drawer's open
        // and close state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(true);
        // Captured after the toggle is built so its default hamburger handler can be restored
        // later.
        homeClickListener = drawerToggle.getToolbarNavigationClickListener();
    }

    /**
     * -1 opens Favourites, -2 opens home, and any other value indexes into genres. The navigation
     * click handler is left as ToolbarBackListener afterwards.
     */
    void selectPosition(int i) {
        if (i == -1) {
            openCategory("Favourites");
        } else if (i == -2) {
            openHome();
        } else {
            openCategory(genres.get(i).getName());
        }
        // Marks the chosen row, closes the left drawer and switches the navigation button to back
        // behaviour.
        leftDrawer.setItemChecked(i, true);
        drawerLayout.closeDrawer(Gravity.LEFT);

        drawerToggle.setToolbarNavigationClickListener(new ToolbarBackListener(this));
    }

    public void openCategory(String category) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Popping to an entry already named category leaves it on top and returns true, so no
        // second copy is pushed. For example, the stack FM India, Rock, Pop becomes FM India,
        // Rock. Otherwise a new fragment is pushed with tag and back-stack name both equal to
        // category.
        if (!fragmentManager.popBackStackImmediate(category, 0)) {
            CategoryFragment fragment;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("catagory", category);
            if (!isFragmentOnTop(category)) {
                Logger.log(TAG, "********Category is " + category, 11);
                fragment = new CategoryFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.content_frame, fragment, category).addToBackStack(category).commit();
            } else {
                Logger.log(TAG, "Category Already on Top :" + category, 11);
            }
        }
        // The title is set on every path, including when the screen was already on top.
        setTitle(category);
    }

    public void openHome() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Same pop-or-push pattern as openCategory, using the fixed name "FM India" for the home
        // screen.
        if (!fragmentManager.popBackStackImmediate("FM India", 0)) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (!isFragmentOnTop("FM India")) {
                transaction.replace(R.id.content_frame, new HomeFragment(), "FM India").addToBackStack("FM India").commit();
            } else {
                Logger.log(TAG, "Home Already on Top", 11);
            }
        }
        setTitle("FM India");
    }

    private boolean isFragmentOnTop(String category) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Compares back-stack entry names, not fragment tags; an empty stack gives false.
        int ct = fragmentManager.getBackStackEntryCount();
        if (ct > 0) {
            FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(ct - 1);
            Logger.log(TAG, "Fragment on top is " + backEntry.getName(), 11);
            return backEntry.getName().equals(category);
        }

        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Logger.log(TAG, "ON back press  " + count, 11);
        // Root screens (fewer than two entries, home, or the music screen) go through the exit
        // flow; deeper screens step back one entry.
        if (count < 2 || isFragmentOnTop("FM India") || isFragmentOnTop("FM India ")) {

            // When the user has opted out of both prompts the app closes right away.
            if (prefs.getBoolean("no_back_dialog", false) && prefs.getBoolean("no_share_dialog", false)) {
                finish();
                return;
            }

            // Each test reads the clock anew. At 1200 ms the rate dialog shows (1200 mod 3 = 0);
            // at 1204 the share dialog shows (mod 3 = 1, mod 4 = 0); at 1201 the activity
            // finishes.
            if (new Date().getTime() % 3 == 0) {
                if (!prefs.getBoolean("no_back_dialog", false)) {
                    DialogHelper.showRateDialog(this);
                    return;
                } else {
                    finish();
                    return;
                }
            } else if (new Date().getTime() % 4 == 0) {
                if (!prefs.getBoolean("no_share_dialog", false)) {
                    DialogHelper.showShareDialog(this);
                } else {
                    finish();
                    return;
                }
            } else {
                finish();
                return;
            }

        } else {
            // The title comes from the entry below the top; backing out of Pop in FM India, Rock,
            // Pop shows "Rock".
            setTitle(getSupportFragmentManager().getBackStackEntryAt(count - 2).getName());

            getFragmentManager().popBackStack();
            super.onBackPressed();
        }
    }



    @Override
    protected void onResume() {
        // The privacy check runs on every resume until the preference is set.
        showDisclaimerIfNeeded();
        uiHelper.onHostResume();
        // The header views stay null until createHeaderView has run after the first non-null genre
        // load.
        if (nowPlayingText != null) {

            if (preferences.isCurrentPlaying()) {
                nowPlayingText.setText(getString(R.string.now_playing));
            } else {
                nowPlayingText.setText(getString(R.string.last_played));
            }
        }
        if (nowPlayingStation != null) {
            Audio playingAudio = MusicStore.getPlayingAudio();
            if (playingAudio != null) {
                nowPlayingStation.setText(playingAudio.getTitle());
                updateBackground(playingAudio);
            }
        }
        uiHelper.refreshState();

        super.onResume();
    }


    private void showDisclaimerIfNeeded() {

        // The dialog is non-cancelable, so back presses and outside touches don't dismiss it; only
        // its Accept button does.
        if (!(boolean) preferences.getPreference("isDisclaimerShown", false)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(DialogHelper.createDialogContext(this));

            builder.setTitle("Privacy Policy");
            builder.setCancelable(false);
            WebView wv = new WebView(this);
            wv.loadUrl("https://api.radio-app.example/disclaimer.html");
            // Link handling inside the page goes to UrlOverrideWebViewClient.
            wv.setWebViewClient(new UrlOverrideWebViewClient(this));
            builder.setView(wv);
            builder.setNeutralButton("Accept", new DisclaimerAcceptListener(this));
            builder.show();
        }

    }

    public void playSearchResult(Audio audio, String key) {

        // Internal media becomes a one-item playlist typed "SEARCH RESULT" and titled after the
        // audio; other audio sets the radio playlist to the songs stored for key.
        if (audio.getType() == AudioType.INTERNAL_MEDIA) {
            List<Audio> playlist = new ArrayList<>();
            playlist.add(audio);
            PlaylistDTO dto = new PlaylistDTO();
            dto.setPlaylist(playlist);
            dto.setPlaylistType("SEARCH RESULT");
            dto.setPlaylistTitle(audio.getTitle());
            MusicStore.setPlaylistDto(dto);
        } else {
            MusicStore.setRadioPlaylist(MusicStore.getGenrewiseSongs(key));
        }
        playAudio(audio);
    }


    /**
     * Internal media plays through AudioService without leaving this screen. Other audio opens the
     * station player with CLEAR_TOP, which reuses an existing instance and clears activities above
     * it. The Parcelable cast picks putExtra's Parcelable overload, as Audio is also Serializable.
     */
    public void playAudio(Audio audio) {
        if (audio.getType() == AudioType.INTERNAL_MEDIA) {
            Intent stationIntent = new Intent(this, AudioService.class);
            stationIntent.putExtra("radio_data_intent", (Parcelable) audio);
            stationIntent.putExtra("calling_action", "play_action");
            AppUtils.startServiceCompat(QuanoLorApplication.getAppContext(), stationIntent);
        } else {
            Intent stationIntent = new Intent(this, RadioStationPlayActivity.class);
            stationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            stationIntent.putExtra("calling_screen", "from_application");
            stationIntent.putExtra("radio_data_intent", (Parcelable) audio);
            startActivity(stationIntent);
            overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
        }

    }

    private void onGenresReceived(List<Genre> arrayList) {
        Logger.log(TAG, "genreListReceived", 11);
        if (arrayList != null) {
            this.genres = arrayList;
            setupDrawerList();
        }
    }

    /**
     * The image view is not used; the audio opens in the music category screen.
     */
    public void onAudioClicked(Audio audio, ImageView imageView) {
        Logger.log(TAG, "type**", 11);
        openAudioFragment(audio);
    }

    /**
     * Requires drawerAdapter, which exists only after the first non-null genre load.
     */
    public void refreshGenres() {
        genres = MusicStore.getGenres();
        drawerAdapter.setGenres(genres);
    }

    public void openSearch() {
        SearchFragment searchFragment = SearchFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.slide_out_top_fade)
                .replace(R.id.content_frame, searchFragment, "Search_product_fragment")
                .addToBackStack("Search_product_fragment")
                .commit();
        // Runs the commit now, so the search entry is already on top when isFragmentOnTop is
        // checked next.
        getSupportFragmentManager().executePendingTransactions();
    }

    public void openLanguages() {
        GenreSelectFragment genreSelectFragment = GenreSelectFragment.newInstance();
        // The tag reuses the search tag, but the back-stack name is "Languages", and that name is
        // what manageUiViews checks.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.slide_out_top_fade)
                .replace(R.id.content_frame, genreSelectFragment, "Search_product_fragment")
                .addToBackStack("Languages")
                .commit();
        getSupportFragmentManager().executePendingTransactions();
        setTitle("Languages");
    }

    public void openAudioFragment(Audio audio) {
        MusicCategoryFragment musicCategoryFragment = MusicCategoryFragment.newInstance();
        Bundle data = new Bundle();
        data.putParcelable("data", audio);
        musicCategoryFragment.setArguments(data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The trailing space keeps this entry's name apart from the home entry, while the title
        // shown stays the same.
        if (!fragmentManager.popBackStackImmediate("FM India ", 0)) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!isFragmentOnTop("FM India ")) {
                transaction.replace(R.id.content_frame, musicCategoryFragment, "FM India ").addToBackStack("FM India ").commit();
            } else {
                Logger.log(TAG, "Home Already on Top", 11);
            }
        }
        setTitle("FM India");

    }

    /**
     * Root screens show the drawer indicator with its original handler. All others get a
     * back-style indicator handled by NavigationBackListener.
     */
    final void updateDrawerToggle() {

        // Both spellings count as root screens: home without the trailing space, and the music
        // screen with it.
        if (isFragmentOnTop("FM India") || isFragmentOnTop("FM India ")) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerToggle.setToolbarNavigationClickListener(homeClickListener);
        } else {
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerToggle.setToolbarNavigationClickListener(new NavigationBackListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_music:
                AppUtils.trackEvent("category_home_screen", "action_music_tab_clicked", null, 0L);
                // The music tab opens the first library category from AppUtils.
                openAudioFragment(AppUtils.getLibraryCategories(this).get(0));
                radioButton.setImageResource(R.drawable.ic_radio_off);
                musicButton.setImageResource(R.drawable.ic_music);
                musicButton.startAnimation(tabAnimation);
                // Clearing the other button's animation drops its held enlarged state, so only the
                // selected tab stays scaled up.
                radioButton.setAnimation(null);
                break;
            case R.id.btn_radio:
                AppUtils.trackEvent("category_home_screen", "action_radio_tab_clicked", null, 0L);
                openHome();
                musicButton.setImageResource(R.drawable.ic_music_off);
                radioButton.setImageResource(R.drawable.ic_radio);
                radioButton.startAnimation(tabAnimation);
                musicButton.setAnimation(null);
                break;
        }
    }

    void createTabAnimations() {
        // Grows from 1.0 to 1.3 on both axes about the view's center (0.5 relative pivots) over
        // 500 ms.
        ScaleAnimation scaleDown = new ScaleAnimation(1.0f, maxScale, 1f, maxScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDown.setDuration(500);
        ScaleAnimation scaleUp = new ScaleAnimation(maxScale, 1f, maxScale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUp.setDuration(500);
        scaleUp.setStartOffset(500);
        // The true argument shares the set's DecelerateInterpolator with its children, and
        // fillAfter keeps the button at 1.3 once it ends.
        tabAnimation = new AnimationSet(true);
        tabAnimation.setInterpolator(new DecelerateInterpolator());
        tabAnimation.addAnimation(scaleDown);
        tabAnimation.setFillAfter(true);
    }


}
