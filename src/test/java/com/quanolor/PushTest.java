/*
 * Follows a push message from the GCM broadcast to the posted notification, then to MainActivity's
 * message dialog and the intent its OK button starts. deliverPush sends the broadcast, takes the
 * service the receiver started and runs it until its wake lock is released. confirmPush opens
 * MainActivity with a tap intent, either as a new screen or as a new intent to an open one. It
 * then presses OK and returns the next started activity. The tests cover the link, go_pro and
 * share actions, the message types that post nothing, and how strictly PushActionEnum.fromAction
 * matches.
 */
package com.quanolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import com.cybetra.vending.util.InAppPurchaseGooglePlayUtil;
import com.quanolor.activities.MainActivity;
import com.quanolor.model.PushActionEnum;
import com.quanolor.model.SKUType;
import com.quanolor.preferences.AppPreferences;
import com.quanolor.services.GcmIntentService;
import com.quanolor.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * A GCM message broadcast -> GcmBroadcastReceiver -> GcmIntentService -> BundleHelper
 * notification -> MainActivity's message dialog and the action its OK button runs.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The privacy dialog is answered, so the push dialog is the last one shown.
        AppPreferences.getInstance().putPreference("isDisclaimerShown", true);
        Host.provideAudioServiceBinder();
    }

    /** Delivers a GCM RECEIVE broadcast as Android does, and runs the service it starts. */
    private void deliverPush(String messageType, String title, String msg, String action, String link) {
        // GCM receive broadcasts carry the app's package as their category, so the receiver gets
        // this one like a real push.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName())
                .putExtra("title", title).putExtra("msg", msg).putExtra("action", action).putExtra("link", link);
        // With no message_type, the message is handled as a normal push that posts a notification.
        if (messageType != null) {
            push.putExtra("message_type", messageType);
        }
        app.sendBroadcast(push);
        // Idling the main looper runs the broadcast receiver, which queues the service start read
        // next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class, started);
        // The service finishes its work off the test thread. The latest wake lock created is
        // released when it ends, so the wait ends there.
        service.create().startCommand(0, 1);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        Host.runUntil(() -> !wakeLock.isHeld(), 5000);
        service.destroy();
    }

    /**
     * Opens MainActivity with the intent (or hands it to an open MainActivity, paused around it as
     * Android does), presses the message dialog's OK and returns what that started.
     */
    private Intent confirmPush(Intent intent, String message, boolean alreadyOpen) {
        // An open screen is paused, given the intent and resumed, the order Android uses to hand a
        // new intent to a running activity.
        ActivityController<MainActivity> controller = alreadyOpen
                ? Robolectric.buildActivity(MainActivity.class).setup().pause().newIntent(intent).resume()
                : Robolectric.buildActivity(MainActivity.class, intent).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's view is a TextView holding the push's msg extra.
        assertEquals(message, ((TextView) shadowOf(dialog).getView()).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the OK click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause().stop().destroy();
        return next;
    }

    private static Intent pushIntent(String action, String link) {
        // These are the same extras a notification tap carries, so the action tests can skip the
        // broadcast.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("title", "News").putExtra("msg", "Hello").putExtra("action", action).putExtra("link", link);
    }

    @Test
    public void pushMessageNotifiesAndItsTapOpensTheLink() {
        deliverPush(null, "New station", "Radio City is on air", "link", "https://example.org/live");

        // The push posts one notification, whose title is the title extra.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New station", shadowOf(notification).getContentTitle().toString());
        // The notification's PendingIntent wraps a MainActivity intent that carries the push's
        // extras.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("New station", tap.getStringExtra("title"));
        assertEquals("link", tap.getStringExtra("action"));

        // Opening the tapped intent on a new screen and pressing OK views the link extra.
        Intent view = confirmPush(tap, "Radio City is on air", false);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/live"), view.getData());
    }

    @Test
    public void goProActionOfATapWhileOpenOpensThePurchaseScreen() {
        // go_pro, handed to an already open screen, starts the Google Play purchase screen for the
        // ads-free SKU.
        Intent purchase = confirmPush(pushIntent("go_pro", null), "Hello", true);
        assertEquals(InAppPurchaseGooglePlayUtil.class.getName(), purchase.getComponent().getClassName());
        assertEquals(SKUType.ADS_FREE_FEATURE, purchase.getSerializableExtra("feature_name"));
    }

    @Test
    public void shareActionOpensTheShareChooser() {
        // share starts a chooser around an ACTION_SEND intent whose text holds a Play store link.
        Intent chooser = confirmPush(pushIntent("share", null), "Hello", false);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
    }

    @Test
    public void sendErrorAndDeletedNoticesPostNoNotification() {
        deliverPush("send_error", "Error", "not for the user", "link", "https://example.org");
        deliverPush("deleted_messages", "Deleted", "not for the user", "link", "https://example.org");
        // Neither the send_error nor the deleted_messages type posts a notification.
        assertEquals(0, shadowOf(notifications).size());
        deliverPush("gcm", "Data", "for the user", "link", "https://example.org");
        // The gcm type posts one, so a count of 1 also shows the two earlier messages posted
        // nothing.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void actionMatchesTheLowercaseNameOnly() {
        assertEquals(PushActionEnum.GO_PRO, PushActionEnum.fromAction("go_pro"));
        // Only the exact lowercase name matches. An uppercase name, an unknown name and null must
        // each throw IllegalArgumentException; any other exception fails the test.
        for (String wrong : new String[]{"GO_PRO", "rate", null}) {
            try {
                PushActionEnum.fromAction(wrong);
                fail("accepted " + wrong);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
