/*
 * The startup screen. It gets a Google account, goes through location and storage permissions,
 * loads local music and purchase state, and then opens MainActivity. onStart registers with the
 * Otto bus and opens the account picker when MusicStore has no email. The picker result, request
 * 1, stores the email and moves on to the location permission step. initPermissionFlow requires
 * storage to be readable, starts the music load, and then shows the offline dialog, starts billing
 * or calls proceed. proceed loads radio groups once and schedules navigation, while the genre list
 * event and four flags decide when openMainActivity runs.
 */
package com.quanolor.activities;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolor.api.ApiManager;
import com.quanolor.api.MusicLoadTask;
import com.quanolor.api.RadioGroupLoader;
import com.quanolor.helpers.MusicRetriever;
import com.quanolor.log.Logger;
import com.quanolor.model.UserDataDto;
import com.quanolor.model.UserRegisterDto;
import com.quanolor.otto.BusProvider;
import com.quanolor.otto.events.GenreListEvent;
import com.quanolor.storage.MusicStore;
import com.quanolor.utils.AppUtils;
import com.quanolor.utils.DialogHelper;
import com.quanolor.utils.GcmRegistration;
import com.google.android.gms.common.AccountPicker;
import com.cybetra.vending.amazon.util.InAppPurchaseAmazonUtil;
import com.cybetra.vending.util.IabHelper;
import com.squareup.otto.Subscribe;
import permissions.dispatcher.PermissionRequest;

public class Splash extends Activity {
	static final String TAG = "Splash";
	private TextView loadingText;
    IabHelper iabHelper;
    SharedPreferences.Editor prefsEditor;
    /**
     * fetchingMusic, genreListReceived, mainReady and launchingMain gate the launch in
     * onGenrewiseListReceived. mainReady is only read in this class, never set.
     */
    boolean fetchingMusic;
    boolean genreListReceived;
    boolean mainReady;
    boolean launchingMain;
    private SharedPreferences prefs;
    /**
     * true only on the very first run. It is set in onCreate and sent to MainActivity as the
     * "second_time" extra.
     */
    private boolean firstLaunch=false;
    /**
     * Makes proceed run at most once for each activity instance.
     */
    private boolean launchStarted = false;
    private boolean inAppVerified = false;
    /**
     * Set to false while the account picker is open and back to true when its result returns.
     */
    private boolean accountReady = true;
    /**
     * Counts genre list events that fail the success check. A second failure before any success
     * closes the splash.
     */
    private int listErrorCount;

    /**
     * These callbacks are built with this activity so they can call back into it.
     */
    MusicLoadTask.OnTaskFinishedListener musicListener=new SplashReadyCallback(this);

    IabHelper.IabSetupFinishedListener iabSetupListener=new InventoryQueryListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);
        loadingText=findViewById(R.id.tv_loading);
        prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        inAppVerified=prefs.getBoolean("in_app_purchase_verfied", false);
        // The stored flag defaults to true, so a missing key means first run. It is set to false
        // straight away so the next launch reads false.
        boolean firstRun= prefs.getBoolean("second_time", true);
        if(firstRun)
        {
            prefsEditor.putBoolean("second_time", false);
            // commit writes synchronously, so the flag is saved before the flow goes on.
            prefsEditor.commit();
            firstLaunch=true;
        }
	}

    @Override
    protected void onStop() {
        // Register in onStart and unregister in onStop, so bus events posted while the splash is
        // stopped are not delivered here.
        BusProvider.getBus().unregister(this);
        super.onStop();
    }
	@Override
	protected void onStart() {
        BusProvider.getBus().register(this);
        // This runs on every onStart. With no email the picker opens and the location step waits
        // for its result; with an email the location permission is requested at once.
        requestGoogleAccount();
        if (MusicStore.getUserEmail() != null) {
            PermissionHelper.requestLocationPermission(this);
        }

		super.onStart();

	}

    void syncAccount() {
        // Sends user data first, then goes on to the storage permission step.
        uploadUserData();
        PermissionHelper.requestStoragePermission(this);
    }

    private void requestGoogleAccount() {
        if (MusicStore.getUserEmail() == null) {
            accountReady = false;
            // The picker only offers com.google accounts, and the true flag makes it prompt even
            // when there is only one account.
            Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, true, null, null, null, null);
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

	void initPermissionFlow() {
        // Without read access to storage the splash tells the user and closes, because the local
        // music load needs it.
        if(!AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "App cannot work without reading music from external storage", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
		// The music load starts before the network check, so it runs even when the offline dialog
		// is shown.
		new MusicLoadTask(MusicRetriever.getInstance(), musicListener).execute();
		// With no cached local music the label announces fetching, and fetchingMusic holds back
		// the launch in onGenrewiseListReceived.
		if (MusicStore.getLocalMusic() == null) {
            fetchingMusic = true;
            loadingText.setText(R.string.fetch_music_text);
        }
        // The offline dialog appears only when there is no network and no cached genre radio map.
        // With a cached map startup goes on offline.
        if(!AppUtils.isNetworkAvailable(this)&& MusicStore.getGenrewiseRadioMap()==null)
        {
            showDialog(0);
        }

		else if (!inAppVerified) {
			// An unverified purchase state writes the ads flag and starts billing; a verified
			// state goes straight to proceed.
			markAdsFree();
			startPurchaseFlow();
		} else {
			proceed();
		}

	}

	@Override
	protected void onResume() {
       
		super.onResume();
	}

	/**
	 * Loads the radio groups once and schedules the move to the main screen.
	 */
	final void proceed() {
		if(!launchStarted) {
			launchStarted = true;
			new RadioGroupLoader().load(this, true);
			scheduleNavigation();
		}
	}

	public void finish() {
		super.finish();

	}

    @Override

    protected Dialog onCreateDialog(int id)
    {
        // Only id 0, the offline dialog, is built, and any other id returns null. The dialog
        // cannot be cancelled, so the user must choose go online or cancel.
        switch(id)
        {
            case 0:
                return new AlertDialog.Builder(DialogHelper.createDialogContext(this))
                        .setTitle(R.string.Offline_Mode)
                        .setPositiveButton(R.string.go_online, new WirelessSettingsListener(this))
                        .setNegativeButton(R.string.cancel, new ExitDialogListener(this))
                        .setCancelable(false).create();
            default:

                break;

        }

        return null;
    }

	protected void markAdsFree()
	{
		// Stores false under "ads_free_feature".
		prefsEditor.putBoolean("ads_free_feature", false);
		prefsEditor.commit();
	}
	protected void startPurchaseFlow()
	{
		if("GOOGLE_PLAY".equals("AMAZON"))
		{
			startActivityForResult(new Intent(this, InAppPurchaseAmazonUtil.class), 1010);
		}
		else
		{
			setupBilling();
		}
	}
    private void setupBilling()
    {

        iabHelper = new IabHelper(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
        iabHelper.enableDebugLogging(false);
        Logger.log(TAG,"Starting setup.",11);
        // Setup reports back asynchronously through BillingSetupListener.
        iabHelper.startSetup(new BillingSetupListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
                + data,11);
        // Request 1 is the account picker: a chosen account stores the email and moves to the
        // location step, and a cancel closes the splash.
        if(requestCode == 1) {
            accountReady = true;
            if(resultCode== RESULT_OK) {
                MusicStore.setUserEmail(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
                PermissionHelper.requestLocationPermission(this);
            } else {
                finish();
            }
        } else if(requestCode == 1010) {
            // Request 1010 marks the purchase as verified and proceeds, whatever its result code.
            prefsEditor.putBoolean("in_app_purchase_verfied",true);
            prefsEditor.commit();
            proceed();
        }else if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            // Any other request code goes to the billing helper first and only reaches the
            // superclass when the helper does not handle it.
            Logger.log(TAG, "onActivityResult handled by IABUtil.",11);
        }
    }

    /**
     * We're being destroyed. It's important to dispose of the helper here!
     */
    @Override
    public void onDestroy() {
        Logger.log(TAG,"Destroying helper.",11);
        if (iabHelper != null) iabHelper.dispose();
        iabHelper = null;
        super.onDestroy();
    }
    void showError(String message) {
        // Logs the message and shows it in an alert whose OK button is handled by
        // FinishDialogListener.
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        showAlert("Error: " + message);
    }

    void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(DialogHelper.createDialogContext(this));
        bld.setMessage(message);
        bld.setNeutralButton("OK", new FinishDialogListener(this));
        Logger.log(TAG, "Showing alert dialog: " + message,11);
        bld.create().show();
    }


    @Subscribe
    public void onGenrewiseListReceived(GenreListEvent genreListEvent)
    {
        Logger.log(TAG, "onRadioDataListReceived",11);
        // Only the first event that has genres counts as success. The launch happens here only
        // when mainReady is set, music is no longer being fetched and no launch has started.
        if(genreListEvent.getGenres() != null && !genreListReceived)
        {
            genreListReceived = true;
            if (mainReady) {
                if(!fetchingMusic && !launchingMain) {
                    openMainActivity();
                }
            }
        } else {
            // A null genre list is tolerated once. The first failure only increments
            // listErrorCount, and the second shows the internet error and closes. A repeated event
            // after a success also lands here but only increments the counter, because
            // genreListReceived blocks the exit.
            if (listErrorCount > 0 && !genreListReceived) {
                Toast.makeText(Splash.this, getString(R.string.internet_problem),
                        Toast.LENGTH_LONG).show();
                finish();
            } else {
                listErrorCount++;
            }
        }
    }

    private void scheduleNavigation() {
        Handler handler = new Handler();
        // Posts SplashTimeoutTask to run after 1000 ms on the looper of the calling thread.
        handler.postDelayed(new SplashTimeoutTask(this), 1000L);
    }

    final void openMainActivity() {
	    // launchingMain is set first, so the genre event cannot start a second launch.
	    launchingMain = true;
        Intent intent=new Intent();
        intent.setClassName(this, MainActivity.class.getName());
        // firstLaunch is sent under the "second_time" key.
        intent.putExtra("second_time",firstLaunch);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // The fade transition is applied, then the splash finishes so Back does not return to it.
        finish();
    }

    private void uploadUserData() {
        UserDataDto userData = MusicStore.getUserData();
        String registeredRegistrationId = GcmRegistration.getRegistrationId(this);
        // With no stored user data or an empty registration id, GCM registration starts if Play
        // Services is available. getRegistrationId must return a non-null string here.
        if (userData == null || registeredRegistrationId.isEmpty()) {
            if (AppUtils.checkPlayServices(this)) {
                GcmRegistration.register(this);
            } else {
                Logger.log(TAG, "No valid Google Play Services APK found.", Log.ERROR);
            }
        } else {
            // With stored data there are three outcomes. A missing email is filled from MusicStore
            // and the user is registered again. Otherwise a stored referrer id registers the user
            // under the ADS_FREE_CAMPAIGN campaign. Otherwise the user record is fetched by id.
            if(userData.getEmail()==null && MusicStore.getUserEmail() != null) {
                userData.setEmail(MusicStore.getUserEmail());
                ApiManager.registerUser(toRegisterDto(userData));
            }
            else if (MusicStore.getReferrerId() != null) {
                UserRegisterDto userReg = toRegisterDto(userData);
                userReg.setRefereeId(MusicStore.getReferrerId());
                userReg.setCampaignType("ADS_FREE_CAMPAIGN");
                ApiManager.registerUser(userReg);
            } else {
                ApiManager.getUser(userData.getId());
            }
        }
    }

    private UserRegisterDto toRegisterDto(UserDataDto userData) {
        UserRegisterDto userReg = new UserRegisterDto();
        userReg.setEmail(userData.getEmail());
        // The user data id is sent in the IMEI field.
        userReg.setImei(userData.getId());
        return userReg;
    }

    void showLocationDialog(final PermissionRequest callback) {
        // Both buttons get the PermissionRequest so they can continue or cancel the pending
        // request.
        new AlertDialog.Builder(DialogHelper.createDialogContext(this))
                .setMessage("Please provide location to help us curate more relevant music for you based on your location.")
                .setPositiveButton("Allow", new PositiveDialogListener(this, callback))
                .setNegativeButton("Deny", new NegativeDialogListener(this, callback))
                .show();
    }

    /**
     * This step also leads on to the storage permission request.
     */
    void onLocationFallback() {
        PermissionHelper.requestStoragePermission(this);
    }

    void onStorageFallback() {
        PermissionHelper.requestStoragePermission(this);
    }

    void showStorageError() {
        // Tells the user that storage access is required and closes the splash.
        Toast.makeText(this, "App cannot work without reading music files from external storage", Toast.LENGTH_LONG).show();
        finish();
    }

    void showStorageErrorAndExit() {
        Toast.makeText(this, "App cannot work without reading music files from external storage", Toast.LENGTH_LONG).show();
        finish();
    }

    void showStorageDialog(final PermissionRequest callback) {
        // A rationale dialog whose buttons get the PermissionRequest so they can continue or
        // cancel it.
        new AlertDialog.Builder(DialogHelper.createDialogContext(this))
                .setMessage("Storage permission is needed to read local mp3 songs present on device. App cannot work without it.")
                .setPositiveButton("Allow", new PositiveRationaleListener(this, callback))
                .setNegativeButton("Deny", new NegativeRationaleListener(this, callback))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed to PermissionHelper along with this activity so the permission flow
        // can continue.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }
}
