/*
 * Follows an install referrer from the store broadcast to the server. The receiver parses the
 * referrer and keeps utm_content in MusicStore, and the next Splash launch sends it, clears it and
 * stores the ads-free service the server returns. A second test pins the parser's rules on plain
 * strings.
 */
package com.quanolor.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quanolor.activities.Splash;
import com.quanolor.model.UserServicesDto;
import com.quanolor.storage.MusicStore;
import com.quanolor.stub.RadioApiServer;
import com.quanolor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** The install referrer's utm_content is sent at the next launch and turns ads off. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {

    @Test
    public void referrerIsRegisteredAtNextLaunchAndTurnsOnAdsFree() throws Exception {
        // The server is stopped in finally, so a failed wait still shuts it down.
        RadioApiServer api = Host.startApi();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Clearing the account, user data and referrer makes this launch open the account
            // picker that pickAccount answers.
            MusicStore.setUserEmail(null);
            MusicStore.setUserData(null);
            MusicStore.setReferrerId(null);
            ActivityController<Splash> first = Robolectric.buildActivity(Splash.class).setup();
            Host.pickAccount(first.get(), Host.EMAIL);
            Host.answerPermission(first.get(), true);
            Host.answerPermission(first.get(), true);
            // Registration is finished once user data is stored and Splash has finished.
            Host.runUntil(() -> MusicStore.getUserData() != null && first.get().isFinishing(), 20000);
            first.pause().stop().destroy();

            // Setting the package makes the broadcast explicit to this app. %20 in utm_content
            // decodes to a space.
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                    .putExtra("referrer", "utm_source=play&utm_content=friend%2042"));
            // Idling the main looper delivers the broadcast before the referrer is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("friend 42", MusicStore.getReferrerId());

            ActivityController<Splash> next = Robolectric.buildActivity(Splash.class).setup();
            // The second launch clears the referrer once it has been sent, so null marks that step
            // as done.
            Host.runUntil(() -> MusicStore.getReferrerId() == null, 20000);
            UserServicesDto service = MusicStore.getUserData().getServices().get(0);
            assertEquals("ADS_FREE_CAMPAIGN", service.getCampaignType());
            assertEquals("friend 42", service.getExtras());
            // The ads-free flag lands in the same prefs file that AppPreferences uses.
            assertTrue(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("ads_free_referrer", false));
            Host.runUntil(next.get()::isFinishing, 20000);
            next.pause().stop().destroy();
        } finally {
            api.stop();
        }
    }

    @Test
    public void parseReferrerSplitsOnFirstEqualsDecodesAndRejectsPairsWithoutKeyOrWithABrokenEscape() throws Exception {
        // Pairs split on & and then on the first =, so x=y stays whole and an empty value is kept.
        // The resulting map keeps input order.
        Map<String, String> params = ReferrerReceiver.parseReferrer("utm_source=a%20b&utm_content=x=y&utm_term=");
        assertEquals("{utm_source=a b, utm_content=x=y, utm_term=}", params.toString());
        // A single pair with an empty key or with no = at all makes the whole referrer parse to
        // null.
        assertNull(ReferrerReceiver.parseReferrer("utm_content=x&=y"));
        assertNull(ReferrerReceiver.parseReferrer("utm_content=x&flag"));

        MusicStore.setReferrerId(null);
        // 50% ends in a broken escape, so parsing fails and no referrer id is stored.
        new ReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_content=50%"));
        assertNull(MusicStore.getReferrerId());
    }
}
