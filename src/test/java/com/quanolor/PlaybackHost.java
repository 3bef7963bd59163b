package com.quanolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quanolor.services.AudioService;
import com.quanolor.testing.Host;

import org.robolectric.RuntimeEnvironment;

/** The host's part around AudioService: the one running instance, and Android handing it each start request. */
final class PlaybackHost {

    private PlaybackHost() {
    }

    /** Provides the binder as Android does and returns the service a bound client reaches. */
    static AudioService bind() {
        Application app = RuntimeEnvironment.getApplication();
        Host.provideAudioServiceBinder();
        AudioService[] service = new AudioService[1];
        app.bindService(new Intent(app, AudioService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((AudioService.AudioServiceBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        Host.runUntil(() -> service[0] != null, 2000);
        return service[0];
    }

    /** Runs the start requests sent so far on the service; always true, so it can lead a condition. */
    static boolean deliverStarts(AudioService service) {
        Intent start;
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(start, 0, 1);
        }
        return true;
    }
}
