/*
 * Runs Splash against the API stub through account picking, two permission answers, the radio
 * load, the billing check and user registration. Each test follows one way the launch ends: into
 * MainActivity, cancelled picker, refused storage, failed load, rationale dialogs, offline mode,
 * or a second launch with a stored user. setUp clears the stored user, referrer, genres and radio
 * map, so each test starts as a first launch. start keeps every controller, so tearDown pauses,
 * stops and destroys each Splash before stopping the stub.
 */
package com.quanolor.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.quanolor.stub.RadioApiServer;
import com.quanolor.storage.MusicStore;
import com.quanolor.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The launch from Splash, and the branches it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Compared exactly with the latest toast's text.
     */
    private static final String NO_STORAGE = "App cannot work without reading music files from external storage";

    private RadioApiServer api;
    /**
     * Every Splash built by start, torn down in tearDown.
     */
    private final List<ActivityController<Splash>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = Host.startApi();
        MusicStore.setUserEmail(null);
        MusicStore.setUserData(null);
        MusicStore.setReferrerId(null);
        MusicStore.saveGenres(null);
        MusicStore.saveGenrewiseRadioMap(null);
    }

    @After
    public void tearDown() {
        for (ActivityController<Splash> controller : started) {
            controller.pause().stop().destroy();
        }
        api.stop();
    }

    @Test
    public void launchRegistersUserLoadsRadiosChecksBillingAndOpensMain() {
        Splash splash = start();
        Host.pickAccount(splash, Host.EMAIL);
        // The first answer is for location and the second for storage, the same order as the
        // rationale dialogs below.
        Host.answerPermission(splash, true);
        Host.answerPermission(splash, true);
        Host.runUntil(splash::isFinishing, 20000);

        assertTrue(startedMain(splash));
        assertTrue(MusicStore.getGenrewiseRadioMap().get("Hindi").size() > 0);
        SharedPreferences prefs = splash.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Billing leaves the verified flag true and the ads-free flag false; the defaults are the
        // opposites, so a missing key fails.
        assertTrue(prefs.getBoolean("in_app_purchase_verfied", false));
        assertFalse(prefs.getBoolean("ads_free_feature", true));
        // Registration is waited for on its own after Splash has finished.
        Host.runUntil(() -> MusicStore.getUserData() != null, 20000);
        assertEquals(Host.EMAIL, MusicStore.getUserData().getEmail());
        assertNotNull(MusicStore.getUserData().getId());
    }

    @Test
    public void cancelledAccountPickerEndsLaunch() {
        Splash splash = start();
        Intent picker = shadowOf(splash).getNextStartedActivityForResult().intent;
        // Cancelling the picker finishes Splash before any permission is requested.
        shadowOf(splash).receiveResult(picker, Activity.RESULT_CANCELED, null);

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void refusedStorageEndsLaunchWithToast() {
        Splash splash = start();
        Host.pickAccount(splash, Host.EMAIL);
        Host.answerPermission(splash, true);
        Host.answerPermission(splash, false);

        assertTrue(splash.isFinishing());
        assertEquals(NO_STORAGE, ShadowToast.getTextOfLatestToast());
        assertFalse(startedMain(splash));
        // The account was picked, so registration still runs; this wait lets it finish inside the
        // test.
        Host.runUntil(() -> MusicStore.getUserData() != null, 20000);
    }

    @Test
    public void failedRadioLoadOnFirstLaunchEndsWithToast() {
        // With the stub stopped before launch, the radio load fails and the launch ends with the
        // internet_problem toast.
        api.stop();
        Splash splash = start();
        Host.pickAccount(splash, Host.EMAIL);
        Host.answerPermission(splash, true);
        Host.answerPermission(splash, true);
        Host.runUntil(splash::isFinishing, 20000);

        assertEquals(splash.getString(R.string.internet_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(startedMain(splash));
    }

    @Test
    public void rationaleDialogsLeadOnOrEndLaunch() {
        // With rationale flags set for both permissions, Splash shows an explanation dialog for
        // each instead of requesting at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        Splash splash = start();
        Host.pickAccount(splash, Host.EMAIL);
        clickOnDialog("location", AlertDialog.BUTTON_NEGATIVE);
        clickOnDialog("Storage", AlertDialog.BUTTON_POSITIVE);
        // Declining the location dialog still goes on, and accepting the storage dialog requests
        // only READ_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // The launch waits on that request, so it is not finishing yet.
        assertFalse(splash.isFinishing());

        // The next launch has the account: its storage dialog's Deny ends it.
        Splash again = start();
        // The second launch opens no picker, since the account came from the first launch.
        clickOnDialog("location", AlertDialog.BUTTON_NEGATIVE);
        clickOnDialog("Storage", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
        assertEquals(NO_STORAGE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineWithoutRadioMapShowsOfflineDialog() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A disconnected active network together with the cleared radio map leads to the offline
        // dialog.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Splash splash = start();
        Host.pickAccount(splash, Host.EMAIL);
        Host.answerPermission(splash, true);
        Host.answerPermission(splash, true);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.Offline_Mode), shadowOf(dialog).getTitle().toString());
        // Its negative button ends the launch without MainActivity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertFalse(startedMain(splash));
        Host.runUntil(() -> MusicStore.getUserData() != null, 20000);
    }

    @Test
    public void secondLaunchFetchesStoredUserInsteadOfRegistering() {
        Splash first = start();
        Host.pickAccount(first, Host.EMAIL);
        Host.answerPermission(first, true);
        Host.answerPermission(first, true);
        // The first launch's registration must finish so its stored id is available.
        Host.runUntil(() -> MusicStore.getUserData() != null, 20000);
        String id = MusicStore.getUserData().getId();
        List<String> calls = new CopyOnWriteArrayList<>();
        // Records "method url" for each finished request. 0 is Volley's GET, and the
        // CopyOnWriteArrayList lets the listener's adds and the test's reads run on different
        // threads.
        QuanoLorApplication.getInstance().getRequestQueue()
                .addRequestFinishedListener(request -> calls.add(request.getMethod() + " " + request.getUrl()));

        Splash second = start();
        Host.runUntil(second::isFinishing, 20000);
        // The second launch fetches the stored user by id with a GET.
        Host.runUntil(() -> calls.contains("0 https://api.radio.example/gcm/" + id), 20000);
        // Requests to /gcm/v1 belong to the first launch only, so none may appear after it.
        assertFalse(calls.toString().contains("/gcm/v1"));
        assertTrue(startedMain(second));
    }

    private Splash start() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        started.add(controller);
        return controller.get();
    }

    private static boolean startedMain(Activity splash) {
        // Drains the started-activity queue and returns true at the first MainActivity; intents
        // without a component are skipped. Draining consumes the queue, so a second call for the
        // same Splash sees only later starts.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private static void clickOnDialog(String about, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog's message must contain the given word, which tells the location dialog
        // from the storage one.
        assertTrue(shadowOf(dialog).getMessage().toString().contains(about));
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
