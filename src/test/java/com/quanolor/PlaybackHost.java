/*
 * Delivers queued start requests to one AudioService instance the test holds, standing in for
 * Android routing each startService call to the running service.
 */
package com.quanolor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanolor.services.AudioService;

import org.robolectric.RuntimeEnvironment;

/** The host's part around AudioService: Android handing the one running instance each start request. */
final class PlaybackHost {

    private PlaybackHost() {
    }

    /** Runs the start requests sent so far on the service; always true, so it can lead a condition. */
    static boolean deliverStarts(AudioService service) {
        Intent start;
        // Each call removes the next queued start request, so the loop drains the queue and a
        // later call sees only newer requests.
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Start requests for other services are taken off the queue and dropped.
            if (start.getComponent().getClassName().equals(AudioService.class.getName())) {
                service.onStartCommand(start, 0, 1);
            }
        }
        return true;
    }
}
