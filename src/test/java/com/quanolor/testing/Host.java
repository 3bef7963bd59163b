/*
 * Supplies what the tests need from outside the app. That covers a local API server, with the
 * app's host property and the JVM's HTTP proxy settings pointed at it, and scripted answers to the
 * account picker and permission prompts. It also hands over the AudioService binder and runs a
 * loop that advances the main looper while background threads work. launchToMain chains these in
 * the order Splash asks for them. The system properties set in startApi hold for the whole JVM
 * until set again.
 */
package com.quanolor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quanolor.activities.Splash;
import com.quanolor.services.AudioService;
import com.quanolor.stub.RadioApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for the tests: the API stand-in server on a free local port, the account
 * picker's answer, the permission prompts, the service binder that Android hands a bound activity,
 * and time passing on the main looper while the app's background work runs.
 */
public final class Host {

    /**
     * The account that every scripted launch picks.
     */
    public static final String EMAIL = "listener@example.com";

    private Host() {
    }

    /**
     * Starts the API stand-in and points the app's API host at it. It is also this machine's way
     * out to the Internet: the app's reachability probe goes through it as an HTTP proxy.
     */
    public static RadioApiServer startApi() throws IOException {
        // Port 0 lets the server take any free port, and getBaseUrl then reports the port chosen.
        RadioApiServer server = new RadioApiServer(0);
        server.start();
        System.setProperty("radio.api.host", server.getBaseUrl());
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is the text after the base URL's last colon, so a base URL ending in
        // :54321 gives 54321.
        System.setProperty("http.proxyPort", server.getBaseUrl().substring(server.getBaseUrl().lastIndexOf(':') + 1));
        return server;
    }

    /**
     * Hands bindService callers the binder that AudioService returns, as Android does; returns
     * that running service.
     */
    public static AudioService provideAudioServiceBinder() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service. Its onBind result is registered so a bindService for
        // this component connects to it.
        AudioService service = Robolectric.setupService(AudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                service.onBind(null));
        return service;
    }

    /** Idles the main looper until the condition holds, letting background threads run between. */
    public static void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked first, so a condition that already holds returns without
        // idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Each round advances the main looper's clock by 20 ms, then sleeps 20 ms of real time
            // for background threads. The limit is wall time, so 5000 ms allows at most about 250
            // rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Answers the account picker that Splash opened with the given account. */
    public static void pickAccount(Activity splash, String email) {
        // The picker must be the next unread start-for-result intent. The reply carries the
        // account name under AccountManager's key.
        Intent picker = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(splash).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
    }

    /** Answers the permission prompt the activity opened as the user would: granted or refused. */
    public static void answerPermission(Activity activity, boolean grant) {
        // Reads the most recent permission request. When granting, the application's permissions
        // are updated first so later checks pass.
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(permissions);
        }
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The prompt is answered through the result of its start-for-result intent, using the
        // names and results extras that Activity turns into its permission callback. One call
        // answers one prompt.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Launches Splash, picks the account and grants location then storage, and waits until Splash
     * starts the next screen; returns that intent.
     */
    public static Intent launchToMain() {
        // Splash asks for the account, then location, then storage, and each answer must follow
        // its own request.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        pickAccount(splash, EMAIL);
        answerPermission(splash, true);
        answerPermission(splash, true);
        // Splash finishes once it has started the next screen, and that intent is returned for
        // building MainActivity.
        runUntil(splash::isFinishing, 20000);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
