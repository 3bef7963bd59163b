/*
 * Looks up AudioManager's register and unregister remote-control-client methods by reflection
 * once, when the class loads, using the client class that RemoteControlClientWrapper resolves. If
 * any lookup fails, supported stays false and both public calls return without doing anything.
 */
package com.quanolor.helpers;

import android.media.AudioManager;
import android.util.Log;

import java.lang.reflect.Method;

public class RemoteControlHelper {

    private static Method registerMethod, unregisterMethod;
    private static boolean supported = false;

    static {
        try {
            Class<?>[] paramArray = new Class<?>[1];
            paramArray[0] = RemoteControlClientWrapper.getClientClass(RemoteControlHelper.class
                    .getClassLoader());
            registerMethod = AudioManager.class.getMethod("registerRemoteControlClient", paramArray);
            unregisterMethod = AudioManager.class.getMethod("unregisterRemoteControlClient",
                    paramArray);
            // Reached only after both lookups succeed, so a true flag means neither Method field
            // is null.
            supported = true;
        } catch (ClassNotFoundException cnfe) {
        } catch (NoSuchMethodException nsme) {
        } catch (IllegalArgumentException e) {
        } catch (SecurityException e) {
        }
    }

    public static void registerClient(AudioManager manager, RemoteControlClientWrapper client) {
        if (!supported) return;
        try {
            // Exceptions from the reflective call are logged, not rethrown.
            registerMethod.invoke(manager, client.getClient());
        } catch (Exception e) {
            Log.e("RemoteControlHelper", e.getMessage(), e);
        }
    }

    public static void unregisterClient(AudioManager manager, RemoteControlClientWrapper client) {
        if (!supported) return;
        try {
            unregisterMethod.invoke(manager, client.getClient());
        } catch (Exception e) {
            Log.e("RemoteControlHelper", e.getMessage(), e);
        }
    }
}
