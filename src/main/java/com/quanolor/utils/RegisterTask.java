/*
 * Registers the device for push messages off the main thread. doInBackground obtains a
 * registration ID, stores it in a static GcmRegistration field and sends a registration record to
 * the backend; onPostExecute then logs the resulting message on the main thread. The messaging
 * client is also kept in a static GcmRegistration field, created on first use.
 */
package com.quanolor.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.quanolor.api.ApiManager;
import com.quanolor.log.Logger;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

final class RegisterTask extends AsyncTask<Void, Void, String> {

    final Context context;

    RegisterTask(final Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(final Void... params) {
        return doRegister(params);
    }

    @Override
    protected void onPostExecute(final String msg) {
        logResult(msg);
    }

    protected String doRegister(final Void... params) {
        String msg;
        try {
            if (GcmRegistration.gcm == null) {
                GcmRegistration.gcm = GoogleCloudMessaging.getInstance(context);
            }
            // regId must be assigned before buildRegisterDto runs, because that method reads the
            // static field rather than taking the ID as an argument.
            GcmRegistration.regId = GcmRegistration.gcm.register("YOUR_GCM_SENDER_ID");
            msg = "Device registered, registration ID=" + GcmRegistration.regId;
            // Send the registration ID to the backend.
            ApiManager.registerUser(GcmRegistration.buildRegisterDto());
        } catch (final IOException ex) {
            // Only IOException is caught here; if register throws, the backend call is skipped and
            // the message becomes "Error :" followed by the exception text.
            msg = "Error :" + ex.getMessage();
        }
        return msg;
    }

    protected void logResult(final String msg) {
        Logger.log(GcmRegistration.TAG, msg, 11);
    }
}
