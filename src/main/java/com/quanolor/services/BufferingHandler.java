package com.quanolor.services;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quanolor.log.Logger;

/**
 * Turns the poller's 1 and 0 messages into buffering broadcasts. bufferingShown records which
 * broadcast was sent last, so repeated messages of the same kind send nothing.
 */
class BufferingHandler extends Handler {
    final private AudioService service;

    BufferingHandler(AudioService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && !service.bufferingShown) {
            service.bufferingShown = true;
            Logger.log("AudioService", "*********Show progress dialog", 11);
            service.sendBroadcast(new Intent("com.audioservice.buffering"));
        } else if (msg.what == 0 && service.bufferingShown) {
            service.bufferingShown = false;
            Logger.log("AudioService", "*********Dismiss progress dialog", 11);
            service.sendBroadcast(new Intent("com.audioservice.nobuffering"));
        }
    }
}
