/*
 * Dialog button listener that runs an optional confirm callback and then dismisses the dialog,
 * whichever button was pressed.
 */
package com.quanolor.utils;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final DialogHelper.ConfirmCallback callback;

    ConfirmClickListener(final DialogHelper.ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The callback runs before dismiss, so if onConfirm throws, the dialog stays open.
        if (callback != null) {
            callback.onConfirm();
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }
}
