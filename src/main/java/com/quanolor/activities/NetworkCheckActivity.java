/*
 * Base activity that shows a no-internet banner and keeps it in step with connectivity. While
 * resumed it enables the manifest connectivity receiver and registers itself with the application
 * as the listener; onPause undoes both. Subclass layouts must contain the tv_no_internet view,
 * looked up in onStart.
 */
package com.quanolor.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolor.receivers.NetworkConnectivityChangeReceiver;
import com.quanolor.utils.NetworkChecker;

public class NetworkCheckActivity extends AppCompatActivity implements QuanoLorApplication.ConnectivityListener {

    protected NetworkChecker connectivityChecker;
    protected TextView noInternetText;

    /**
     * Set up before super.onStart, which runs the pending fragment transactions whose back-stack
     * listener already updates the banner.
     */
    @Override
    protected void onStart() {
        noInternetText = findViewById(R.id.tv_no_internet);
        // A selected TextView runs its marquee, so long banner text scrolls.
        noInternetText.setSelected(true);
        connectivityChecker = new NetworkChecker((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableConnectivityReceiver();
        QuanoLorApplication.setConnectivityListener(this);
        // Checks connectivity right away, since the receiver was disabled while paused and changes
        // made then were not delivered.
        updateNoInternetVisibility();
    }

    void updateNoInternetVisibility () {
        if (connectivityChecker.isOnline()) {
            noInternetText.setVisibility(View.GONE);
        } else {
            noInternetText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        disableConnectivityReceiver();
        QuanoLorApplication.clearConnectivityListener();
    }

    private void enableConnectivityReceiver () {
        ComponentName receiver = new ComponentName(getApplicationContext(), NetworkConnectivityChangeReceiver.class);
        PackageManager pm = getPackageManager();
        // DONT_KILL_APP keeps the running process alive when the component's enabled state
        // changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void disableConnectivityReceiver () {
        ComponentName receiver = new ComponentName(getApplicationContext(), NetworkConnectivityChangeReceiver.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onConnectivityRestored() {
        Toast.makeText(this, R.string.network_connectivity_is_back_now, Toast.LENGTH_SHORT).show();
        // The callbacks set the banner directly instead of querying the checker again.
        noInternetText.setVisibility(View.GONE);
    }

    @Override
    public void onConnectivityLost() {
        Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_SHORT).show();
        noInternetText.setVisibility(View.VISIBLE);
    }
}
