/*
 * Builds and shows the app's dialogs, each on a context themed by createDialogContext. The try-app
 * and HTML dialogs close through small listeners. The share and rate dialogs each wire three
 * buttons to listeners that share the private "prefs" file: two of the three buttons write a
 * never-show flag, and all three finish the activity. ConfirmCallback lets the HTML dialog's
 * caller run code when OK is pressed.
 */
package com.quanolor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quanolor.activities.MainActivity;
import com.quanolor.activities.R;

public class DialogHelper {
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Picks a dialog theme by API level: from Honeycomb (API 11) on, the Holo light dialog theme
     * without an action bar; on older devices, the light theme without a title bar. The wrapper
     * keeps the caller's context for everything else.
     */
    public static Context createDialogContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            return new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
        }
    }

    public static void showTryAlertDialog(final Activity activity) {
        final Dialog dialog = new Dialog(createDialogContext(activity));
        // The window feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added; the icon drawable is set afterward.
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setTitle("Alert.me App!");
        dialog.setContentView(R.layout.alert_dialog_try_alertme);
        dialog.setFeatureDrawableResource(
                Window.FEATURE_LEFT_ICON,
                R.drawable.ic_try_alert);
        // The back key closes the dialog, but touches outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        View.OnClickListener dismissListener = new DismissClickListener(dialog);
        dialog.findViewById(R.id.btn_popup_no).setOnClickListener(dismissListener);

        // The yes button opens the store page and dismisses; the no button only dismisses.
        dialog.findViewById(R.id.btn_popup_yes).setOnClickListener(new OpenStoreClickListener(activity, dialog));

        dialog.show();
    }

    /**
     * Shows html, rendered by Html.fromHtml, in a padded TextView with a single OK button.
     * callback may be null, and then OK only dismisses.
     */
    public static void showHtmlAlert(Context context, String title, String html, final ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(createDialogContext(context));
        // The TextView is built on the caller's unthemed context, so its text color is set
        // explicitly from the BLACK resource; the padding values are raw pixels.
        TextView textView = new TextView(context);
        textView.setTextSize(16f);
        textView.setPadding(20, 20, 20, 20);
        textView.setTextColor(ContextCompat.getColor(context, R.color.BLACK));
        textView.setText(Html.fromHtml(html));

        builder.setTitle(title);

        builder.setView(textView);
        builder.setPositiveButton(context.getString(android.R.string.ok), new ConfirmClickListener(callback));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Takes a MainActivity because all three listeners are typed to it.
     */
    public static void showShareDialog(final MainActivity activity) {
        final SharedPreferences preferences = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        final Dialog dialog = new Dialog(createDialogContext(activity));

        dialog.setContentView(R.layout.alert_dialog_share);
        // Neither back nor an outside touch closes this dialog, so it ends only through one of its
        // three buttons, and each of them also finishes the activity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setTitle(activity.getString(R.string.share_us));

        // btn_popup_no sets no_share_dialog and closes, btn_popup_yes only closes, and
        // btn_popup_complete sets the flag and starts sharing.
        dialog.findViewById(R.id.btn_popup_no).setOnClickListener(new ShareNeverAskListener(preferences, dialog, activity));

        dialog.findViewById(R.id.btn_popup_yes).setOnClickListener(new ShareLaterListener(dialog, activity));

        dialog.findViewById(R.id.btn_popup_complete).setOnClickListener(new ShareCompleteListener(preferences, activity, dialog));

        dialog.show();
    }


    /**
     * Built like showShareDialog, but its listeners write no_back_dialog in the same "prefs" file,
     * and it accepts any Activity.
     */
    public static void showRateDialog(final Activity activity) {
        final SharedPreferences preferences = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        final Dialog dialog = new Dialog(createDialogContext(activity));

        dialog.setContentView(R.layout.alert_dialog_rate);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setTitle(activity.getString(R.string.rate_us));

        // btn_popup_no and btn_popup_complete both set no_back_dialog; btn_popup_yes leaves it
        // unchanged.
        dialog.findViewById(R.id.btn_popup_no).setOnClickListener(new RateNeverAskListener(preferences, dialog, activity));

        dialog.findViewById(R.id.btn_popup_yes).setOnClickListener(new RateLaterListener(dialog, activity));

        dialog.findViewById(R.id.btn_popup_complete).setOnClickListener(new RateCompleteListener(preferences, activity, dialog));

        dialog.show();
    }
}
