/*
 * handleBundle copies the bundle's keys into a PushNotification, and showNotification turns that
 * into a system notification. The id comes from the current time and serves as both the
 * PendingIntent request code and the notify id, so each push gets its own notification and intent
 * instead of replacing an earlier one. On Android O and later the channel is created before every
 * notify; creating a channel that already exists does not add a second one.
 */
package com.quanolor.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.quanolor.activities.MainActivity;
import com.quanolor.activities.R;
import com.quanolor.model.push.PushNotification;

/**
 * Turns a push message bundle into a notification whose tap opens MainActivity with the message
 * ("title", "msg"), its "action" and "link", and the genre as "catagory".
 */
public class BundleHelper {

    private static final String CHANNEL_ID = "push_notification";

    private final Context context;

    public BundleHelper(Context context) {
        this.context = context;
    }

    public void handleBundle(Bundle bundle) {
        PushNotification push = new PushNotification();
        // Masking with Integer.MAX_VALUE clears the sign bit of the low 32 bits, so the id is
        // never negative. Two pushes in the same millisecond share an id, and the second replaces
        // the first.
        push.setNotificationId((int) (System.currentTimeMillis() & Integer.MAX_VALUE));
        push.setTitle(bundle.getString("title"));
        push.setMessage(bundle.getString("msg"));
        // Falls back to the title when the ticker key is missing or holds null.
        push.setTicker(bundle.getString("ticker", push.getTitle()));
        push.setGenre(bundle.getString("genre"));
        push.setLink(bundle.getString("link"));
        push.setAction(bundle.getString("action"));
        // The whole bundle is kept as extra data, though showNotification reads none of it.
        push.setExtraData(bundle);
        showNotification(push);
    }

    private void showNotification(PushNotification push) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required when the context is not an activity. SINGLE_TOP lets a MainActivity
        // already on top receive the extras through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("title", push.getTitle());
        intent.putExtra("msg", push.getMessage());
        intent.putExtra("action", push.getAction());
        intent.putExtra("link", push.getLink());
        intent.putExtra("catagory", push.getGenre());
        // A distinct request code per push keeps FLAG_UPDATE_CURRENT from overwriting the extras
        // of an earlier notification's intent. FLAG_IMMUTABLE stops the sender of the intent from
        // changing them.
        PendingIntent contentIntent = PendingIntent.getActivity(context, push.getNotificationId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_ticker_2)
                .setTicker(push.getTicker())
                .setContentTitle(push.getTitle())
                .setContentText(push.getMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(push.getMessage()))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(push.getNotificationId(), builder.build());
    }
}
