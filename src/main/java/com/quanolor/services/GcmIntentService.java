package com.quanolor.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quanolor.helpers.BundleHelper;
import com.quanolor.receivers.GcmBroadcastReceiver;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Handle messages sent by the GCM service.
 */
public class GcmIntentService extends IntentService {

    /**
     * Init the service with its worker thread name
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Runs on the service's worker thread, one intent at a time. Every path, including empty
     * extras and unknown message types, ends at the wake lock release below.
     */
    @Override
    protected void onHandleIntent(Intent gcmIntent) {
        Bundle extras = gcmIntent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(gcmIntent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type and ignore any other message types.
             */
            if ("send_error".equals(messageType)) {
                Log.e("GcmIntentService", "Send error: " + extras.toString());
            } else if ("deleted_messages".equals(messageType)) {
                Log.i("GcmIntentService", "Deleted messages on server: " + extras.toString());
            } else if ("gcm".equals(messageType)) {
                // Only "gcm" data messages reach the helper; send errors and deleted-message
                // notices are only logged.
                handleGcmMessage(extras);
                Log.i("GcmIntentService", "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the GcmBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(gcmIntent);
    }

    /**
     * Each message gets a new helper bound to this service as its context.
     */
    private void handleGcmMessage(final Bundle bundle) {

        new BundleHelper(this).handleBundle(bundle);
    }

}
