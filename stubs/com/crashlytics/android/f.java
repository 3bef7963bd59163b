// Stand-in for Crashlytics (class f of its build is Crashlytics.logException): there is no crash
// report server here, so a handled exception is written to the log.
package com.crashlytics.android;

import android.util.Log;

public final class f {

    private f() {
    }

    public static void a(Throwable throwable) {
        Log.e("Crashlytics", "handled exception", throwable);
    }
}
