/*
 * Runs the ads-free purchase from the drawer's Go Pro row through the Google Play and Amazon
 * purchase screens. It checks that an ad view appears on the stations and player screens only
 * while ads_free_feature is unset. Each test first buys while unpaid and expects a refusal, then
 * records the SKU with InAppBillingService.recordPurchase or PurchasingManager.recordTestPurchase
 * and expects the purchase to set the flag. setUp stores one genre so MainActivity has a stations
 * fragment tagged with that genre's name.
 */
package com.quanolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amazon.device.ads.AdLayout;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.InAppBillingService;
import com.cybetra.vending.amazon.util.InAppPurchaseAmazonUtil;
import com.cybetra.vending.util.InAppPurchaseGooglePlayUtil;
import com.google.android.gms.ads.AdView;
import com.quanolor.activities.MainActivity;
import com.quanolor.activities.R;
import com.quanolor.activities.RadioStationPlayActivity;
import com.quanolor.model.Genre;
import com.quanolor.model.SKUType;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.storage.MusicStore;
import com.quanolor.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The ads-free purchase from the drawer's Go Pro on the billing stand-ins, which answer
 * unpaid until the test itself records a purchase; ads show only without the ads-free flag.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The preference file holding ads_free_feature, which the assertions read.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        AppPreferences.getInstance().putPreference("isDisclaimerShown", true);
        prefs.edit().putBoolean("try_alert_me_shown", true).commit();
        // The genre list MainActivity reads. Its name is also the tag the tests use to find the
        // stations fragment.
        MusicStore.saveGenres(new ArrayList<>(Collections.singletonList(new Genre(1L, "Hindi", null))));
        Host.provideAudioServiceBinder();
    }

    /** Opens MainActivity on a genre's stations; taps Go Pro in the drawer if asked. */
    private static ActivityController<MainActivity> openMain(boolean tapGoPro) {
        // The "catagory" extra names the genre whose stations the screen opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("catagory", "Hindi");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The fragment is added after setup, so the helper waits for it, with 5000 as the limit
        // passed to runUntil.
        Host.runUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("Hindi") != null, 5000);
        if (tapGoPro) {
            ListView drawer = controller.get().findViewById(R.id.left_drawer);
            ListAdapter items = drawer.getAdapter();
            // Go Pro is taken as the drawer's last row. Its row view comes from the adapter, and
            // the click goes to that row's rl_go_pro child.
            items.getView(items.getCount() - 1, null, drawer).findViewById(R.id.rl_go_pro).performClick();
        }
        return controller;
    }

    /** True when the screen holds an ad view (Amazon banner or its AdMob fallback). */
    private static boolean showsAd(View view) {
        // Walks the view tree depth first and stops at the first ad view of either kind.
        if (view instanceof AdView || view instanceof AdLayout) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsAd(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the stations screen and the player screen show an ad. */
    private static boolean[] adsShown() {
        ActivityController<MainActivity> main = openMain(false);
        // The check covers only the stations fragment's own view, not the whole activity.
        boolean list = showsAd(main.get().getSupportFragmentManager().findFragmentByTag("Hindi").getView());
        // MainActivity is destroyed before the player opens, so each screen is checked on its own.
        main.pause().stop().destroy();
        ActivityController<RadioStationPlayActivity> player = Robolectric.buildActivity(RadioStationPlayActivity.class).setup();
        boolean play = showsAd(player.get().findViewById(R.id.ad_container));
        player.pause().stop().destroy();
        return new boolean[]{list, play};
    }

    /** Taps Go Pro and runs the purchase screen it opens until it finishes or explains itself. */
    private static InAppPurchaseGooglePlayUtil buyFromDrawer() {
        ActivityController<MainActivity> main = openMain(true);
        // Go Pro's click started the purchase screen. Its intent is taken before MainActivity is
        // torn down.
        Intent purchase = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        assertEquals(InAppPurchaseGooglePlayUtil.class.getName(), purchase.getComponent().getClassName());
        InAppPurchaseGooglePlayUtil screen = Robolectric.buildActivity(InAppPurchaseGooglePlayUtil.class, purchase).setup().get();
        // A paid purchase ends with the screen finishing; a refusal ends with an alert dialog.
        // Either ends the wait.
        Host.runUntil(() -> screen.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        return screen;
    }

    @Test
    public void googlePlayPurchaseIsRefusedUnpaidAndRemovesAdsOncePaid() {
        boolean[] ads = adsShown();
        assertTrue(ads[0]);
        assertTrue(ads[1]);

        InAppPurchaseGooglePlayUtil unpaid = buyFromDrawer();
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        // An unpaid purchase is refused with this message and leaves the flag unset.
        assertTrue(shadowOf(why).getMessage().toString().contains("Unable to buy item"));
        assertFalse(prefs.getBoolean("ads_free_feature", false));
        // The neutral button closes the refusal. Idling runs the posted work that finishes the
        // screen.
        why.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unpaid.isFinishing());

        // From here, a purchase query reports the ads-free SKU as bought.
        InAppBillingService.recordPurchase(SKUType.ADS_FREE_FEATURE.toString());
        // Without this reset, the earlier refusal would still be the latest alert and would end
        // the next wait at once.
        ShadowAlertDialog.reset();
        InAppPurchaseGooglePlayUtil paid = buyFromDrawer();
        // The paid path finishes without any alert and stores ads_free_feature.
        assertTrue(paid.isFinishing());
        assertTrue(prefs.getBoolean("ads_free_feature", false));
        ads = adsShown();
        // With the flag set, neither screen holds an ad view.
        assertFalse(ads[0]);
        assertFalse(ads[1]);
    }

    private static Activity buyOnAmazon() {
        // The Amazon screen is opened directly with the SKU in feature_name, not from the drawer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppPurchaseAmazonUtil.class)
                .putExtra("feature_name", SKUType.ADS_FREE_FEATURE);
        Activity screen = Robolectric.buildActivity(InAppPurchaseAmazonUtil.class, intent).setup().get();
        // Both the refused and the paid Amazon purchase end with the screen finishing, so
        // finishing alone ends the wait.
        Host.runUntil(screen::isFinishing, 5000);
        return screen;
    }

    @Test
    public void amazonPurchaseFollowsTheSameRule() {
        buyOnAmazon();
        // The Amazon refusal shows a toast instead of an alert dialog.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong),
                ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("ads_free_feature", false));

        PurchasingManager.recordTestPurchase(SKUType.ADS_FREE_FEATURE.toString());
        buyOnAmazon();
        assertTrue(prefs.getBoolean("ads_free_feature", false));
        // Only the stations screen is checked after the Amazon purchase.
        assertFalse(adsShown()[0]);
    }
}
