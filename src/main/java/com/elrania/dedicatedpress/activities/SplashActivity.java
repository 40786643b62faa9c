/*
 * Shows the splash layout in portrait and, after 3000 ms, checks on a Timer thread for a stored
 * push registration token. The token is reused only if it was saved under the current versionCode;
 * otherwise a new one is requested from Firebase Instance ID and saved together with that
 * versionCode. Either way iniciar then opens MainActivity and finishes the splash, even when the
 * token request fails. onDestroy cancels the timer, so a task that has not run yet is discarded.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.elrania.dedicatedpress.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
        // Set the duration of the splash screen
    private static final long SPLASH_SCREEN_DELAY = 3000;

    static final String TAG = "GCM";
    /**
     * Kept as a field so that onDestroy can cancel it.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.splash_screen);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                String regId = getRegistrationId(SplashActivity.this);
                // Logs only whether a token exists, never the token itself.
                Log.i("APP_TOKEN", "->" + (regId == null || regId.isEmpty() ? "missing" : "stored"));
                if(regId == null || regId.isEmpty()) {
                    Log.d("Configuraci\u00f3n", "Regenerando token");
                    // The request is asynchronous: the timer thread returns at once, and the
                    // listener runs later, on the main thread by default.
                    FirebaseInstanceId.getInstance().getInstanceId()
                            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                @Override
                                public void onComplete(Task<InstanceIdResult> task) {
                                    if(task.isSuccessful()) {
                                        InstanceIdResult instanceIdResult = task.getResult();
                                        if(instanceIdResult != null)
                                            storeRegistrationId(SplashActivity.this, instanceIdResult.getToken());
                                        else
                                            Log.w(getClass().getSimpleName(), "No se ha generado el token");
                                    } else
                                        Log.w(getClass().getSimpleName(), "No se ha generado el token");

                                    // Runs after both success and failure, so a failed token
                                    // request never holds the app on the splash screen.
                                    iniciar();
                                }
                            });
                } else
                    iniciar();

            }
        };
        // The task runs on the Timer's background thread, not the UI thread. Leaving the splash
        // with Back cancels it.
        timer = new Timer();
        timer.schedule(task, SPLASH_SCREEN_DELAY);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discards the task if it has not run yet; a task that is already running is not
        // interrupted and may still call iniciar.
        timer.cancel();
    }

    private void iniciar() {
        // Start the next activity
        Intent mainIntent = new Intent().setClass(SplashActivity.this,
                MainActivity.class);
        startActivity(mainIntent);
        // Close the activity so the user won't able to go back this
        // activity pressing Back button
        finish();
    }

    /**
     * Saves the token with the current versionCode so that getRegistrationId can later tell
     * whether it belongs to this build. apply updates the in-memory values at once and writes to
     * disk in the background.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i("NOTIF", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id_pg_hotelmatilda", regId);
        editor.putInt("appVersion", appVersion);
        editor.apply();
    }

    /**
     * Returns "" rather than null when no token is stored or the versions differ. For example, a
     * token saved at versionCode 12 gives "" once the app is at 13. A missing appVersion key reads
     * as Integer.MIN_VALUE, which never equals a positive versionCode.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString("registration_id_pg_hotelmatilda", "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // A registration stored under a different app version is treated as missing
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Reads the versionCode of this app's own package and rethrows NameNotFoundException as an
     * unchecked exception.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Ignores its context argument and opens the private preference file named after
     * MainActivity's simple class name, so the token and version are kept there and not in
     * "prefs".
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}
