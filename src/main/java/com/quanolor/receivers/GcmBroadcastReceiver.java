/*
 * Passes each incoming push broadcast on to GcmIntentService. It logs and tracks the arrival,
 * points the received intent at that service in this package and starts it through
 * WakefulBroadcastReceiver, which keeps the device awake while the service starts.
 */
package com.quanolor.receivers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.quanolor.log.Logger;
import com.quanolor.services.GcmIntentService;
import com.quanolor.utils.AppUtils;

/**
 * Broadcast receiver that starts {@link GcmIntentService}.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
  @Override
  public void onReceive(final Context context, final Intent intent) {
    Logger.log(GcmBroadcastReceiver.class.getSimpleName(), "Gcm broadcast received", 11);
    AppUtils.trackEvent("category_push", "action_push_received", null, 0L);

    ComponentName componentName = new ComponentName(
        context.getPackageName(),
        GcmIntentService.class.getName()
    );


    // setComponent changes the received intent and returns that same intent, so every extra from
    // the push reaches the service unchanged.
    Intent serviceIntent = intent.setComponent(componentName);
    // Start the Service
    startWakefulService(context, serviceIntent);
    // Set the result code to -1 (Activity.RESULT_OK)
    setResultCode(Activity.RESULT_OK);
  }
}
