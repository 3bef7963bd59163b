/*
 * Checks the prompts MainActivity shows on a back press at its root, and what each button does to
 * the stored flags, the started intents and whether the screen finishes. The outcome depends on
 * the wall-clock millisecond of the press, so backAt spins the clock to a chosen residue and
 * retries on new screens until the expected outcome appears. Every backAt opens its own screen, so
 * the tests call close between presses, and tearDown closes whatever screen is left. The last test
 * relies on setUp leaving try_alert_me_shown unset.
 */
package com.quanolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.quanolor.activities.MainActivity;
import com.quanolor.activities.R;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/**
 * The prompts of MainActivity's back press at its root (rate, share or exit), their
 * buttons, and the Try-Alert.me dialog once.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    /**
     * The store URI the rate prompt's complete button is expected to open.
     */
    private static final String MARKET = "market://details?id=com.quanolor.activities";

    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // The preference file whose no_back_dialog, no_share_dialog and try_alert_me_shown flags
        // the tests read and reset.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        AppPreferences.getInstance().putPreference("isDisclaimerShown", true);
        // MainActivity needs an audio service binder to set up under Robolectric.
        Host.provideAudioServiceBinder();
    }

    @After
    public void tearDown() {
        close();
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
    }

    private void close() {
        // The null check lets close run again, after a test's own close or from tearDown, without
        // doing anything.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /**
     * Opens MainActivity at its root and presses back right after the wall clock, the one
     * onBackPressed reads, turned to a millisecond t with t % 12 == residue (t % 3 == 0 rate, else
     * t % 4 == 0 share, else exit), and returns the dialog it shows. The expected outcome is the
     * dialog titled title, or an exit when title is null. The code reads the clock some 0.1 ms
     * into the press, so now and then the press lands on a later millisecond: a press that gives
     * another outcome is made again on a new screen, and an exit counts only when the whole press
     * ran within t. A broken rule gives the wrong outcome on every try.
     */
    private Dialog backAt(int residue, String title) {
        // With this flag set, opening the screen does not show the try_alert_me dialog, which
        // would otherwise be taken for the prompt.
        prefs.edit().putBoolean("try_alert_me_shown", true).commit();
        for (int attempt = 0; attempt < 10; attempt++) {
            open();
            // The press's dialog is found by identity: a latest dialog unchanged from this one
            // means the press showed none.
            Dialog before = ShadowDialog.getLatestDialog();
            long previous = new Date().getTime();
            long t;
            // The wait requires both a new millisecond and the wanted residue, so the press starts
            // at the beginning of t and has nearly the whole millisecond. For example, residue 4
            // gives t % 3 == 1 and t % 4 == 0, which is share; residue 0 is rate; and residue 1 is
            // neither, so it exits.
            while ((t = new Date().getTime()) == previous || t % 12 != residue) {
                previous = t;
            }
            main.onBackPressed();
            // Tells whether the clock still read t when the press ended; an exit counts only then.
            boolean withinT = new Date().getTime() == t;
            Dialog shown = ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
            // An exit needs no new dialog and a finishing screen. A prompt needs a dialog with the
            // right title, with the screen still open.
            if (title == null ? shown == null && main.isFinishing() && withinT
                    : shown != null && title.equals(shadowOf(shown).getTitle()) && !main.isFinishing()) {
                return shown;
            }
            // Each retry runs on a new screen, so the failed one is closed first.
            close();
        }
        // Ten misses in a row count as the rule being broken, not as timing.
        throw new AssertionError("back at t % 12 == " + residue + " never gave " + (title == null ? "an exit" : title));
    }

    private static String rateUs() {
        return RuntimeEnvironment.getApplication().getString(R.string.rate_us);
    }

    private static String shareUs() {
        return RuntimeEnvironment.getApplication().getString(R.string.share_us);
    }

    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
    }

    @Test
    public void rateDialogButtons() {
        // The yes button on the rate prompt exits without setting no_back_dialog.
        press(backAt(0, rateUs()), R.id.btn_popup_yes);
        assertTrue(main.isFinishing());
        assertFalse(prefs.getBoolean("no_back_dialog", false));
        close();

        // The complete button opens the store page and exits.
        press(backAt(0, rateUs()), R.id.btn_popup_complete);
        assertEquals(Uri.parse(MARKET), shadowOf(main).getNextStartedActivity().getData());
        assertTrue(main.isFinishing());
        close();
        // rated: the rate time now exits without asking again
        backAt(0, null);
        close();

        // The flag is removed so the prompt can appear again for the next button.
        prefs.edit().remove("no_back_dialog").commit();
        // The no button stores no_back_dialog and exits.
        press(backAt(0, rateUs()), R.id.btn_popup_no);
        assertTrue(prefs.getBoolean("no_back_dialog", false));
        assertTrue(main.isFinishing());
        close();

        // A device with no store app: rating still closes the prompt and exits.
        prefs.edit().remove("no_back_dialog").commit();
        // With checkActivities on, starting an intent that no activity resolves throws, as it
        // would on a device without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        press(backAt(0, rateUs()), R.id.btn_popup_complete);
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareDialogButtons() {
        // Neither rate nor share time: back exits.
        backAt(1, null);
        close();
        // The yes button on the share prompt exits and leaves no_share_dialog unset.
        press(backAt(4, shareUs()), R.id.btn_popup_yes);
        assertTrue(main.isFinishing());
        assertFalse(prefs.getBoolean("no_share_dialog", false));
        close();

        // The no button exits; the exit that follows shows it stored the flag.
        press(backAt(4, shareUs()), R.id.btn_popup_no);
        assertTrue(main.isFinishing());
        close();
        // never ask: the share time now exits without asking again
        backAt(4, null);
        close();

        prefs.edit().remove("no_share_dialog").commit();
        // The complete button opens a chooser around an ACTION_SEND intent, stores no_share_dialog
        // and exits.
        press(backAt(4, shareUs()), R.id.btn_popup_complete);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(prefs.getBoolean("no_share_dialog", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void tryAlertMeIsShownOnceAndOpensItsStorePage() {
        // setUp leaves try_alert_me_shown unset, so this first opening shows that dialog.
        open();
        Dialog tryAlert = ShadowDialog.getLatestDialog();
        assertEquals("Alert.me App!", shadowOf(tryAlert).getTitle());
        press(tryAlert, R.id.btn_popup_yes);
        assertEquals(Uri.parse(main.getString(R.string.google_play_alertme_link)),
                shadowOf(main).getNextStartedActivity().getData());
        close();

        // Clears the shadow's dialog record, so a null below means the second opening showed no
        // dialog.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
