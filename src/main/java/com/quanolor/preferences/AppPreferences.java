/*
 * Process-wide wrapper around one private SharedPreferences file named "prefs". init must run
 * before getInstance or any accessor, because it sets both the singleton and the static prefs
 * handle. Writes go through commit and are synchronous. The generic put and get methods choose the
 * typed call from the runtime class of their value or type argument.
 */
package com.quanolor.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanolor.log.Logger;

public class AppPreferences {

    private Context context;
    private static AppPreferences instance;
    private static SharedPreferences prefs;

    public static synchronized void init(Context context)
    {
        instance = new AppPreferences(context);
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance()
    {
        if (instance != null)
            return instance;
        // Logs and returns null instead of throwing, so callers receive null if init was never
        // called.
        Logger.log("DBMANAGER","db manager instance is null", 21);
        return null;
    }

    private AppPreferences(Context context){
        this.context = context;
    }

    public void setCurrentPlaying(boolean playing)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("current_playing", playing);
        editor.commit();
    }

    public boolean isCurrentPlaying()
    {
        return prefs.getBoolean("current_playing", false);
    }

    /**
     * Method to put preference in preference Manager
     * @param key to identify the value
     * @param value value to store
     */
    public void putPreference(String key, Object value) {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        if (value instanceof Boolean) {
            prefsPrivateEditor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            prefsPrivateEditor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            prefsPrivateEditor.putInt(key, (Integer) value);
        }
        // A value of any other type, or null, stores nothing, but commit still runs.
        prefsPrivateEditor.commit();

    }

    /**
     * Method to get preference from preference Manager
     * @param key   to identify the value
     * @param type  type of value object needed
     * @return value
     */
    public Object getPreference(String key, Object type) {
        // Only the runtime class of type matters, not its value. A missing key yields false, null
        // or 0, and any other type yields null.
        if (type instanceof Boolean) {
            return prefs.getBoolean(key, false);
        } else if (type instanceof String) {
            return prefs.getString(key, null);
        } else if (type instanceof Integer) {
            return prefs.getInt(key, 0);
        }
        return null;
    }
}
