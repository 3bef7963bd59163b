/*
 * Pins the typed put and get rules of AppPreferences and shows where the values land: the prefs
 * shared preferences file.
 */
package com.quanolor.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The typed preference store that the sleep timer, disclaimer and referrer flags rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void storesByTypeInTheSharedPrefsFileAndDefaultsWhenMissing() {
        Context app = RuntimeEnvironment.getApplication();
        AppPreferences preferences = AppPreferences.getInstance();
        // These puts run before init(app), and the assertions after it still find them in the
        // file.
        preferences.putPreference("ads_free_referrer", true);
        preferences.putPreference("intent_extra_stop_minutes", 25);
        preferences.putPreference("name", "radio");
        preferences.putPreference("long", 7L);

        AppPreferences.init(app);
        SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        assertEquals(true, prefs.getBoolean("ads_free_referrer", false));
        assertEquals(25, AppPreferences.getInstance().getPreference("intent_extra_stop_minutes", 0));
        assertEquals("radio", AppPreferences.getInstance().getPreference("name", ""));
        // A long is neither written nor read back: the file lacks the key, and the getter returns
        // null.
        assertEquals(false, prefs.contains("long"));
        assertNull(AppPreferences.getInstance().getPreference("long", 0L));

        // A missing key yields the type's empty value (false, 0 or null), not the value passed in.
        assertEquals(false, AppPreferences.getInstance().getPreference("missing", true));
        assertEquals(0, AppPreferences.getInstance().getPreference("missing", 5));
        assertNull(AppPreferences.getInstance().getPreference("missing", "x"));
    }
}
