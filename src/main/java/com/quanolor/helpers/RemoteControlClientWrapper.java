/*
 * Every method forwards to the one RemoteControlClient built from the media button PendingIntent.
 * getClientClass loads the platform class by name without initializing it, so a caller can probe
 * for it and catch ClassNotFoundException. Metadata changes made through the editor from
 * editMetadata appear only after apply() is called on it.
 */
package com.quanolor.helpers;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * Holds the android.media.RemoteControlClient that shows playback state, metadata and transport
 * controls (lock screen, media buttons). RemoteControlHelper registers it with the AudioManager.
 */
public class RemoteControlClientWrapper {
    private final RemoteControlClient client;

    public static Class<?> getClientClass(ClassLoader classLoader) throws ClassNotFoundException {
        return Class.forName("android.media.RemoteControlClient", false, classLoader);
    }

    public RemoteControlClientWrapper(PendingIntent mediaButtonIntent) {
        client = new RemoteControlClient(mediaButtonIntent);
    }

    public RemoteControlClient getClient() {
        return client;
    }

    public void setPlaybackState(int state) {
        client.setPlaybackState(state);
    }

    public void setTransportControlFlags(int flags) {
        client.setTransportControlFlags(flags);
    }

    public RemoteControlClient.MetadataEditor editMetadata(boolean startEmpty) {
        return client.editMetadata(startEmpty);
    }
}
