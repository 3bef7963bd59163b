/*
 * Drives MainActivity's side drawer, the no-internet banner and the privacy and disclaimer dialogs
 * through real clicks, each test on a fresh MainScreen.launch that close tears down. Every click
 * goes through click, which idles the main looper afterwards. started then takes the next started
 * intent and checks its target class, so each launch a click causes must be read off before the
 * next one. The drawer only slides while the window draws, and drawFramesUntil supplies those
 * draws.
 */
package com.quanolor.main;

import static com.quanolor.main.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.quanolor.activities.DisclaimerActivity;
import com.quanolor.activities.MainActivity;
import com.quanolor.activities.R;
import com.quanolor.activities.RadioStationPlayActivity;
import com.quanolor.model.Audio;
import com.quanolor.model.SKUType;
import com.quanolor.storage.MusicStore;
import com.quanolor.testing.Host;
import com.quanolor.utils.CustomTypefaceSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The side drawer, the no-internet banner and the privacy/disclaimer dialog. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Set in launch before each test; main is the controller's activity, and every view lookup
     * goes through it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        controller = MainScreen.launch();
        main = controller.get();
    }

    @After
    public void stop() {
        close(controller);
    }

    @Test
    public void headerAndFooterEntriesStartTheirScreens() {
        // launch cleared the playing audio, so the now-playing entry can only toast instead of
        // opening the player.
        click(R.id.rl_now_playing);
        assertEquals("No radio data present", ShadowToast.getTextOfLatestToast());
        Audio station = MusicStore.getGenrewiseSongs("Tamil").get(1);
        // The test expects the text Tamil Classics in the now-playing entry only after a pause and
        // resume, which makes the entry pick up the newly playing station.
        MusicStore.setPlayingAudio(station);
        controller.pause().resume();
        assertNotNull(find(main.findViewById(R.id.rl_now_playing), "Tamil Classics"));
        // The same station object must reach the player in the radio_data_intent extra.
        assertEquals(station, started(R.id.rl_now_playing, RadioStationPlayActivity.class.getName())
                .getParcelableExtra("radio_data_intent"));

        Intent pro = started(R.id.rl_go_pro, "com.cybetra.vending.util.InAppPurchaseGooglePlayUtil");
        assertEquals(SKUType.ADS_FREE_FEATURE, pro.getSerializableExtra("feature_name"));
        // A null class name passed to started means an implicit intent with no component.
        Intent rate = started(R.id.rl_rate_us, null);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.quanolor.activities", rate.getDataString());
        // Share and feedback are wrapped in a chooser, so the intent that matters is read from its
        // EXTRA_INTENT.
        Intent chooser = started(R.id.rl_share, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.app_share_caption)));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
        Intent mail = started(R.id.rl_submit_feedback, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        // A device with no store app: Rate Us opens nothing and the screen stays.
        shadowOf(main.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws for an intent that no activity resolves. The
        // click must absorb that and leave the activity running, or this line fails.
        click(R.id.rl_rate_us);
        assertFalse(main.isFinishing());
    }

    @Test
    public void genreEntriesOpenScreensWithBackStackTitlesAndToggle() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The toolbar's navigation button opens the drawer, and frames are drawn until the drawer
        // reports itself open.
        navigation().performClick();
        drawFramesUntil(() -> drawer.isDrawerOpen(Gravity.LEFT));
        // The action bar title is a Spanned carrying at least one CustomTypefaceSpan, not plain
        // text.
        Spanned font = (Spanned) main.getSupportActionBar().getTitle();
        assertTrue(font.getSpans(0, font.length(), CustomTypefaceSpan.class).length > 0);

        click(R.id.rl_fav);
        assertEquals("Favourites", title(main));
        // Favourites were emptied by launch, so the empty-state image shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_no_fav_added).getVisibility());
        ExpandableListView list = main.findViewById(R.id.left_drawer);
        // Group 0 holds the genres, and it must be expanded and idled before a Hindi child view
        // exists to click.
        list.expandGroup(0);
        idle();
        View hindi = find(list, "Hindi");
        // performItemClick needs the flat list position of that child view, which
        // getPositionForView supplies.
        list.performItemClick(hindi, list.getPositionForView(hindi), 0);
        idle();
        assertEquals("Hindi", title(main));
        assertNotNull(find(main.findViewById(R.id.content_frame), "Filmi Radio"));
        // Picking a genre closes the drawer, which again only moves as frames are drawn.
        drawFramesUntil(() -> !drawer.isDrawerVisible(Gravity.LEFT));

        // Favourites now sits under Hindi on the back stack, and the navigation button pops back
        // one screen.
        navigation().performClick();
        idle();
        assertEquals("Favourites", title(main));
        // Home resets the title and leaves exactly one back stack entry.
        click(R.id.rl_home);
        assertEquals("FM India", title(main));
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void noInternetBannerFollowsConnectivity() {
        // The banner starts hidden on the default network state.
        View banner = main.findViewById(R.id.tv_no_internet);
        assertEquals(View.GONE, banner.getVisibility());
        setMobileConnected(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        setMobileConnected(true);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void privacyDialogShownUntilAcceptedAndDisclaimerOpensFromDrawer() {
        // The privacy dialog opens at launch, and each resume opens a new instance until it is
        // accepted.
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy Policy", shadowOf(privacy).getTitle().toString());
        controller.pause().resume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(privacy, again);
        // The neutral button accepts it. After that a resume opens no dialog, so the latest one
        // stays the same object.
        again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        controller.pause().resume();
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());

        Intent intent = started(R.id.rl_disclaimer, DisclaimerActivity.class.getName());
        // The disclaimer activity is built from the intent the drawer started. Its WebView is the
        // first child of the content view, and the test checks the URL it last loaded.
        DisclaimerActivity page = Robolectric.buildActivity(DisclaimerActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://api.radio-app.example/disclaimer.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Idles after the click so fragment transactions and posted work finish before the next
     * assertion.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * Takes the next unread started intent and fails with NullPointerException if the click
     * started nothing. activity is compared with the component's class name, or with null for an
     * implicit intent.
     */
    private Intent started(int id, String activity) {
        click(id);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(activity, intent.getComponent() == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private void setMobileConnected(boolean connected) {
        // Mobile is reported connected or disconnected and Wi-Fi is left with no entry, so the
        // mobile state alone decides. The connectivity broadcast is then sent and idled so the app
        // can react to it.
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Lets the window draw its frames, as the screen does, until the condition holds. */
    private void drawFramesUntil(BooleanSupplier condition) {
        // The decor view must already be laid out, since createBitmap rejects a zero width or
        // height. One canvas is reused for every frame.
        View decor = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Each round draws once before checking the condition, and runUntil fails after 5000 ms.
        Host.runUntil(() -> {
            decor.draw(canvas);
            return condition.getAsBoolean();
        }, 5000);
    }

    /**
     * The navigation button is the toolbar's first ImageButton child, found by scanning the
     * children in order.
     */
    private View navigation() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; ; i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
    }
}
