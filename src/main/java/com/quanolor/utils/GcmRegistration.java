package com.quanolor.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quanolor.activities.QuanoLorApplication;
import com.quanolor.log.Logger;
import com.quanolor.model.UserRegisterDto;
import com.quanolor.storage.MusicStore;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Locale;

/**
 * Keeps the registration ID in its own preferences file, named after QuanoLorApplication, apart
 * from the dialogs' "prefs" file.
 */
public class GcmRegistration {

    public static final String TAG = "q";
    /**
     * Both fields are set by RegisterTask. buildRegisterDto reads regId, so it must run after a
     * successful register call.
     */
    static String regId;
    static GoogleCloudMessaging gcm;

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param regId registration ID
     */
    public static void saveRegistrationId(final String regId) {
        final SharedPreferences prefs = getPreferences(QuanoLorApplication.getInstance());
        int appVersion = getAppVersion(QuanoLorApplication.getInstance());
        Logger.log(TAG, "Saving regId on app version " + appVersion, 6);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        // Saving the versionCode with the ID lets getRegistrationId discard the ID after an app
        // update.
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    /**
     * <p>
     * Gets the stored registration id for application. If result is empty, the
     * app needs to register.
     * </p>
     *
     * @return registration id, or empty string if no id is stored or the app
     * version has changed since it was saved.
     */
    public static String getRegistrationId(final Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Logger.log(TAG, "Registration not found.", 6);
            return "";
        }
        // the stored id is only valid for the app version that saved it
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Logger.log(TAG, "App version changed.", 6);
            return "";
        }
        return registrationId;
    }

    public static void register(final Context context) {
        // Registration runs on an AsyncTask, so this returns before the ID is known.
        new RegisterTask(context).execute(null, null, null);
    }

    static UserRegisterDto buildRegisterDto() {
        UserRegisterDto registerDto = new UserRegisterDto();
        registerDto.setImei(AppUtils.getAndroidId(QuanoLorApplication.getInstance()));
        registerDto.setRegId(regId);
        registerDto.setSource("ANDROID");
        // Location is added only when coarse location permission is granted. Otherwise it stays
        // unset.
        if (AppUtils.hasPermission(QuanoLorApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            registerDto.setLocation(AppUtils.reverseGeocode(QuanoLorApplication.getInstance(), AppUtils.getLastKnownLatLng()));
        }
        // ISO language code of the default locale, for example "en".
        registerDto.setLanguage(Locale.getDefault().getLanguage());
        registerDto.setEmail(MusicStore.getUserEmail());
        return registerDto;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up this app's own package is not expected to fail. If it does, the failure
            // surfaces as an unchecked exception.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(QuanoLorApplication.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
}
