/*
 * Drives the splash screen's runtime permission requests for coarse location and for reading
 * external storage. Each request method continues at once if the permission is granted, shows a
 * rationale dialog with a callback, or else asks the system directly. Request code 0 stands for
 * location and 1 for storage, and handlePermissionResult dispatches on the same codes. The
 * rationale callbacks hold the splash weakly, so a dialog that outlives the activity does nothing.
 */
package com.quanolor.activities;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {

    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * A granted permission leads straight to syncAccount. A rationale dialog is shown when the
     * system says to explain first; otherwise the system prompt is raised with code 0.
     */
    static void requestLocationPermission(Splash splash) {
        if (PermissionUtils.hasSelfPermissions(splash, LOCATION_PERMISSIONS)) {
            splash.syncAccount();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(splash, LOCATION_PERMISSIONS)) {
            splash.showLocationDialog(new LocationPermissionCallback(splash));
        } else {
            ActivityCompat.requestPermissions(splash, LOCATION_PERMISSIONS,
                    0);
        }
    }

    static void requestStoragePermission(Splash splash) {
        if (PermissionUtils.hasSelfPermissions(splash, STORAGE_PERMISSIONS)) {
            splash.initPermissionFlow();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(splash, STORAGE_PERMISSIONS)) {
            splash.showStorageDialog(new StoragePermissionCallback(splash));
        } else {
            ActivityCompat.requestPermissions(splash, STORAGE_PERMISSIONS,
                    1);
        }
    }

    /**
     * grantResults is judged by verifyPermissions, and a denial splits on whether a rationale
     * would still be shown.
     */
    static void handlePermissionResult(Splash splash, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Apps targeting below Android M get permissions at install time, so the result
                // array is not checked; a missing permission there goes straight to the location
                // fallback.
                if(PermissionUtils.getTargetSdkVersion(splash) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(splash, LOCATION_PERMISSIONS)) {
                    splash.onLocationFallback();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    splash.syncAccount();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(splash, LOCATION_PERMISSIONS)) {
                    splash.onStorageFallback();
                } else {
                    splash.onLocationFallback();
                }

                break;
            case 1:
                if(PermissionUtils.getTargetSdkVersion(splash) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(splash, STORAGE_PERMISSIONS)) {
                    splash.showStorageError();
                    return;
                }

                // When no rationale would be shown after a denial, the user has chosen not to be
                // asked again, so the path that exits is taken; otherwise only the error is shown.
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    splash.initPermissionFlow();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(splash, STORAGE_PERMISSIONS)) {
                    splash.showStorageErrorAndExit();
                } else {
                    splash.showStorageError();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rationale callback for location: proceed asks again with code 0 and cancel takes the
     * location fallback. If the weak reference has been cleared, both do nothing.
     */
    private static final class LocationPermissionCallback implements PermissionRequest {

        private final WeakReference<Splash> splashRef;

        private LocationPermissionCallback(Splash splash) {
            splashRef = new WeakReference<>(splash);
        }

        @Override
        public void proceed() {
            Splash splash = splashRef.get();
            if(splash == null) {
                return;
            }
            ActivityCompat.requestPermissions(splash, LOCATION_PERMISSIONS,
                    0);
        }

        @Override
        public void cancel() {
            Splash splash = splashRef.get();
            if(splash == null) {
                return;
            }
            splash.onLocationFallback();
        }
    }

    /**
     * Rationale callback for storage: proceed asks again with code 1 and cancel shows the storage
     * error. Both are skipped once the splash has been collected.
     */
    private static final class StoragePermissionCallback implements PermissionRequest {

        private final WeakReference<Splash> splashRef;

        private StoragePermissionCallback(Splash splash) {
            splashRef = new WeakReference<>(splash);
        }

        @Override
        public void proceed() {
            Splash splash = splashRef.get();
            if(splash == null) {
                return;
            }
            ActivityCompat.requestPermissions(splash, STORAGE_PERMISSIONS,
                    1);
        }

        @Override
        public void cancel() {
            Splash splash = splashRef.get();
            if(splash == null) {
                return;
            }
            splash.showStorageError();
        }
    }
}
