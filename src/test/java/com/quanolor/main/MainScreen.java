/*
 * Shared helpers for the main-screen tests. launch runs the app's own Splash flow against a new
 * API server and returns a set-up MainActivity, and close tears both down. The other helpers idle
 * the looper or search the view tree. launch and close must come in pairs, since close stops the
 * server that launch keeps in the static field.
 */
package com.quanolor.main;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanolor.activities.MainActivity;
import com.quanolor.model.Audio;
import com.quanolor.storage.MusicStore;
import com.quanolor.stub.RadioApiServer;
import com.quanolor.testing.Host;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.*;

/** Launches MainActivity the way the app does (Splash on the API stand-in) and reads its views. */
final class MainScreen {

    private static RadioApiServer api;

    static ActivityController<MainActivity> launch() throws Exception {
        api = Host.startApi();
        // MusicStore state outlives a single test, so each launch starts with no favourites,
        // picks, playing station or account.
        MusicStore.saveFavouriteRadios(new HashSet<Audio>());
        MusicStore.savePreferredGenres(null);
        MusicStore.setPlayingAudio(null);
        MusicStore.setUserEmail(null);
        android.content.Intent next = Host.launchToMain();
        // The binder is registered before setup so any bindService that MainActivity makes while
        // starting reaches AudioService.
        Host.provideAudioServiceBinder();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Started intents are recorded across activities, so this empties the queue and tests see
        // only what their own clicks start.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // drops what Splash started
        }
        return main;
    }

    static void close(ActivityController<MainActivity> main) {
        main.pause().stop().destroy();
        api.stop();
    }

    static void idle() {
        // Always runs the looper for about 300 ms of wall time; the 5000 ms limit is never
        // reached.
        long end = System.currentTimeMillis() + 300;
        Host.runUntil(() -> System.currentTimeMillis() > end, 5000);
    }

    static String title(MainActivity main) {
        return main.getSupportActionBar().getTitle().toString();
    }

    /**
     * Searches depth-first in child order for a TextView whose text equals the given one exactly,
     * and returns the first hit or null.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Texts of the visible views with this id, in screen order. */
    static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // still counts. A view with a matching id that is not a TextView throws
        // ClassCastException.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return out;
    }
}
