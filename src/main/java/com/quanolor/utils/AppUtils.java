/*
 * Static helpers with no shared state except one Random. They cover Android system services
 * (service start, receivers, keyboard, network, permissions, location), bitmap helpers, and list
 * data for the music and radio screens. Each method stands alone. getLastKnownLatLng reads the
 * application context from QuanoLorApplication instead of taking one. searchRadios reads the
 * genre-to-stations map held by MusicStore and returns an empty list until one is stored.
 */
package com.quanolor.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdSize;
import com.quanolor.activities.QuanoLorApplication;
import com.quanolor.activities.R;
import com.quanolor.helpers.MusicCategories;
import com.quanolor.log.Logger;
import com.quanolor.model.Audio;
import com.quanolor.storage.MusicStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers shared by the screens, the service and the receivers.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    /**
     * One generator serves both randomInt and generateRandomHexId; java.util.Random is
     * thread-safe, so concurrent callers only contend on it.
     */
    private static final Random random = new Random();

    /**
     * Starts a service on any SDK: a foreground-service start from O on, a plain start before.
     */
    public static void startServiceCompat(Context context, Intent intent) {
        // From O on, the started service must call startForeground soon after this, or Android
        // treats the start as an error.
        ContextCompat.startForegroundService(context, intent);
    }

    /** Registers a receiver of the app's own broadcasts, not exported where Android asks for the flag. */
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // The flag-taking overload is used only from API 33; below that the receiver is registered
        // with no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * There is no analytics here: events are only logged.
     */
    public static void trackEvent(String category, String action, String label, long value) {
        Logger.log(TAG, "Event " + category + " " + action + " " + label + " " + value, 11);
    }

    public static int randomInt(int bound) {
        // The bound must be positive, or Random.nextInt throws IllegalArgumentException; the
        // result lies in 0 to bound - 1, so bound 3 gives 0, 1 or 2.
        return random.nextInt(bound);
    }

    public static String generateRandomHexId() {
        // Long.toHexString prints the 64 bits as unsigned without leading zeros, so the id is 1 to
        // 16 lowercase hex digits (255 gives "ff", -1 gives sixteen f's); ids are random and never
        // checked for uniqueness.
        return Long.toHexString(random.nextLong());
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window token that
        // hideSoftInputFromWindow needs.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts on whichever window has input focus, so no view or token is needed: the keyboard
        // shows if hidden and hides if shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Density-independent pixels to screen pixels.
     */
    public static int scalePixels(int dp, Context context) {
        // For example, 16 dp at density 2.75 is 44 px, and 3 dp at density 1.75 is 5.25, rounded
        // to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isTablet(Context context) {
        // The masked size is SMALL, NORMAL, LARGE or XLARGE in rising order, so large and
        // extra-large screens both count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Always true, so GCM registration always runs.
     */
    public static boolean checkPlayServices(Activity activity) {
        return true;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The newest last known location over all providers, or null when none has one.
     */
    public static Location getLastKnownLatLng() {
        // No Context is passed in, so QuanoLorApplication.getContext() must already be set.
        LocationManager locationManager = (LocationManager) QuanoLorApplication.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only enabled providers are asked; with none, or none holding a reading, the result
            // is null.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // The newest reading wins by its time: one stamped 5000 ms beats one stamped 3000
                // ms, whichever provider gave it.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission getLastKnownLocation throws; whatever was found before
            // the throw is still returned.
            Logger.log(TAG, "No location permission", 21);
        }
        return best;
    }

    /**
     * "City, State, Country" of the location, or null when it cannot be resolved.
     */
    public static String reverseGeocode(Context context, Location location) {
        if (location == null) return null;
        try {
            // getFromLocation blocks the calling thread while it may use the network.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) return null;
            Address address = addresses.get(0);
            // A part the address lacks is concatenated as the word null in its place.
            return address.getLocality() + ", " + address.getAdminArea() + ", " + address.getCountryName();
        } catch (IOException e) {
            // Geocoder throws IOException when the network is unavailable or its backend fails;
            // the caller then gets null, as it does for no match.
            Logger.log(TAG, "Geocoder failed: " + e.getMessage(), 21);
            return null;
        }
    }

    public static String getUserAgent() {
        // Shaped like "Android 9; Maker Model", built from the release string, manufacturer and
        // model of the build.
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static void sendFeedbackEmail(Activity activity) {
        // A bare mailto: leaves the recipient to the user and limits the chooser to apps that
        // handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " Feedback");
        activity.startActivity(Intent.createChooser(intent, "Send feedback"));
    }

    /**
     * android.resource:// URI of an app resource.
     */
    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + context.getResources().getResourcePackageName(resId) + '/'
                + context.getResources().getResourceTypeName(resId) + '/'
                + context.getResources().getResourceEntryName(resId));
    }

    public static Bitmap addWhiteBorder(Bitmap bitmap) {
        // The border is 4 px on each side: a 100x60 bitmap becomes 108x68, with the original drawn
        // at (4, 4) over white. A new bitmap is returned and the input is left as it was.
        int borderSize = 4;
        Bitmap bordered = Bitmap.createBitmap(bitmap.getWidth() + borderSize * 2,
                bitmap.getHeight() + borderSize * 2, bitmap.getConfig());
        Canvas canvas = new Canvas(bordered);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, borderSize, borderSize, null);
        return bordered;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap-backed drawable hands back its own bitmap, so recycling the result also breaks
        // the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Colour and shape drawables report -1 as intrinsic size; the floor of 1 turns them into a
        // 1x1 bitmap instead of an invalid size.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Full screen width (in dp) for the native ads in the home list.
     */
    public static AdSize getAdSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width in dp comes from pixels: 1080 px at density 2.75 is 392.7, truncated to 392. The
        // height is fixed at 150 dp.
        return new AdSize((int) (metrics.widthPixels / metrics.density), 150);
    }

    /**
     * Huawei devices before Marshmallow cannot show the media-style notification.
     */
    public static boolean isHuaweiLegacy() {
        // The manufacturer is compared ignoring case; the method is true only below API 23.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * One audio per music tab, titled with the tab's display name, in tab order.
     */
    public static List<Audio> getLibraryCategories(Context context) {
        // Copied into an ArrayList because the fixed-size list from Arrays.asList throws on
        // remove.
        List<MusicCategories> categories = new ArrayList<>(Arrays.asList(MusicCategories.values()));
        categories.remove(MusicCategories.PLAYLIST);
        Collections.sort(categories, new Comparator<MusicCategories>() {
            @Override
            public int compare(MusicCategories a, MusicCategories b) {
                // Sorted by ascending position; Collections.sort is stable, so equal positions
                // keep enum order.
                return a.getPosition() - b.getPosition();
            }
        });
        List<Audio> audios = new ArrayList<>();
        for (MusicCategories category : categories) {
            Audio audio = new Audio();
            // The Audio id is the tab position, which maps a row back to its tab.
            audio.setId(category.getPosition());
            audio.setTitle(category.getDisplayName());
            audios.add(audio);
        }
        return audios;
    }

    /**
     * Stations of the stored genre map whose name contains the query, each once.
     */
    public static List<Audio> searchRadios(String query) {
        List<Audio> found = new ArrayList<>();
        LinkedHashMap<String, ArrayList<Audio>> radioMap = MusicStore.getGenrewiseRadioMap();
        // A null map (nothing stored yet) or a null query gives an empty list. An empty query
        // matches every titled station, because contains("") is true.
        if (radioMap == null || query == null) return found;
        // Lowercasing with Locale.US keeps matching the same under locales with special case
        // rules, such as the Turkish dotted i.
        String lcQuery = query.toLowerCase(Locale.US);
        for (ArrayList<Audio> radios : radioMap.values()) {
            for (Audio radio : radios) {
                if (radio.getTitle() != null && radio.getTitle().toLowerCase(Locale.US).contains(lcQuery)
                        && !found.contains(radio)) {
                    found.add(radio);
                }
            }
        }
        return found;
    }
}
