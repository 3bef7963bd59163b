/*
 * A single Robolectric test that starts the API server from Host and runs the Splash launch
 * through Host.launchToMain. It checks that the next screen is MainActivity, builds that activity
 * from the returned intent and saves a screenshot. NATIVE graphics mode makes Robolectric render
 * real pixels, so the saved picture shows the drawn screen.
 */
package com.quanolor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quanolor.activities.MainActivity;
import com.quanolor.stub.RadioApiServer;
import com.quanolor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches Splash against the API stand-in, carries the launch through to MainActivity
 * and writes a picture of it to target/main-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    @Test
    public void launchesToMainActivity() throws Exception {
        RadioApiServer api = Host.startApi();
        try {
            Intent next = Host.launchToMain();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // Provided before MainActivity is built, so the activity's binding finds the running
            // service.
            Host.provideAudioServiceBinder();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            Host.screenshot(main, "target/main-activity.png");
        } finally {
            // Stopped in finally, so a failed assertion leaves no server running for later tests.
            api.stop();
        }
    }
}
