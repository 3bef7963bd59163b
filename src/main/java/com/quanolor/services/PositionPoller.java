package com.quanolor.services;

import android.os.Message;
import android.util.Log;

import com.quanolor.log.Logger;

/**
 * Polls the player every 2 seconds. polledPosition holds the current position and
 * lastPolledPosition the previous one. If the position has not moved forward, it sends 1;
 * otherwise it sends 0. For example, 4000 then 4000 gives 1, and 4000 then 6000 gives 0.
 */
class PositionPoller implements Runnable {
    final private AudioService service;

    PositionPoller(AudioService service) {
        this.service = service;
    }

    @Override
    public void run() {

        // Any exception inside the loop ends polling for good.
        try {
            while (service.mediaPlayer != null) {
                // A stop by the user resets both counters to 0 and ends the thread.
                if (service.stoppedByUser) {
                    service.polledPosition = 0;
                    service.lastPolledPosition = 0;
                    break;
                }
                service.polledPosition = service.mediaPlayer.getCurrentPosition();
                Logger.log("AudioService", "*********Current Position " + service.polledPosition, 11);

                Message msg = new Message();
                if (service.polledPosition > service.lastPolledPosition) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                }
                service.lastPolledPosition = service.polledPosition;
                service.handler.sendMessage(msg);
                // An interrupt is only logged, and polling continues.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e("AudioService", "interrupt exeption" + e + "");

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AudioService", "My exeption" + e + "");

        }
    }
}
