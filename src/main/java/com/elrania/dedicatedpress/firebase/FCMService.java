/*
 * Receives push messages through the QuickBlox FCM listener and handles their data payload. It
 * logs the payload, posts one notification that opens HomeActivity with the message id, and then
 * sends the message text as a local broadcast. The message id is also saved to preferences under
 * "notif_idMsg" before the notification is built. When the token is refreshed, onNewToken saves it
 * and the app version code to private preferences through getGCMPreferences and getAppVersion,
 * then subscribes to pushes again.
 */
package com.elrania.dedicatedpress.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.activities.HomeActivity;
import com.elrania.dedicatedpress.activities.MainActivity;
import com.elrania.dedicatedpress.utilities.Utilities;
import com.quickblox.messages.services.SubscribeService;
import com.quickblox.messages.services.fcm.QBFcmPushListenerService;

import java.util.Map;

public class FCMService extends QBFcmPushListenerService {

    public FCMService() {
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The superclass handler runs first, before any of the payload handling below.
        super.onMessageReceived(remoteMessage);

        Log.i(getClass().getSimpleName(), "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Only the data map is read. A message without data just logs a warning. Keys that are
            // absent give null.
            Map<String, String> recibMesage = remoteMessage.getData();


            // Each entry with a non-null value is logged as "key value".
            for (String key : recibMesage.keySet()) {
                String value = recibMesage.get(key);
                if (value != null)
                    Log.i(getClass().getSimpleName(), String.format("%s %s", key, value));
            }
            // If "message" is missing this is null. mostrarBarra shows empty text in that case,
            // but the broadcast below still carries the null.
            String nuevoMensaje = recibMesage.get("message");
            String nuevoBadge = recibMesage.get("badge");
            String idMsg = recibMesage.get("idMsg");
            Log.i("PUSH","-->"+nuevoMensaje+"-"+idMsg);
            // The notification is posted before the local broadcast is sent.
            mostrarBarra(nuevoMensaje,idMsg);



            // Only receivers in this app process that registered for action "message_recieved" get
            // this broadcast, with the text in extra "message".
            Intent new_msg_intent = new Intent("message_recieved");
            new_msg_intent.putExtra("message", nuevoMensaje);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new_msg_intent);

        } else {
            Log.w(getClass().getSimpleName(), "La notificación no tiene datos");
        }

    }

    /**
     * Builds a notification from the app's title and color resources. It then cancels every
     * notification this app has showing, creates the channel on API 26 and later, and posts under
     * the fixed id 0. Because of this, only the latest push stays visible.
     */
    public void mostrarBarra(String mensajeNotificacion,String idMsg) {

        Resources res = getResources();
        int unicolor = res.getColor(R.color.color_primary_dark);
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getBaseContext().getResources(), R.drawable.ico_baseline);
        String tickerText = res.getString(R.string.notification_title);
        String contentTitle = res.getString(R.string.notification_title);
        // A push without a message shows no text rather than the word "null".
        String contentText = mensajeNotificacion != null ? mensajeNotificacion : "";


            Intent notIntent = new Intent(this, HomeActivity.class);
            // A null idMsg is stored and passed on unchanged.
            Utilities.setPrefVal(this,"notif_idMsg",idMsg);
            notIntent.putExtra("idMsg",idMsg);
            // The activity starts from a non-activity context, so it needs a new task.
            notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 means every notification shares one PendingIntent; FLAG_UPDATE_CURRENT
            // gives it this push's idMsg.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notIntent, PendingIntent.FLAG_UPDATE_CURRENT);


                // This channel id must match the channel created below. Otherwise the notification
                // has no channel on API 26 and later.
                NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "fcm_default_channel")
                        .setTicker(tickerText).setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentIntent(contentIntent).setAutoCancel(true)
                        .setSmallIcon(R.drawable.ico_baseline)
                        .setLargeIcon(largeIcon).setColor(unicolor).setSound(RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (manager != null) {
                    // This removes earlier pushes as well, not only the one being replaced.
                    manager.cancelAll();

                    // NotificationChannel exists only from API 26. Creating a channel whose id
                    // already exists does not replace it, so repeating this on every push is
                    // harmless.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//26
                        Log.d("FCMService", "Creando canal");
                        NotificationChannel channel = new NotificationChannel("fcm_default_channel",
                                "General", NotificationManager.IMPORTANCE_DEFAULT);
                        try {
                            manager.createNotificationChannel(channel);
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                    Log.i("FCMService", "Lanzando notificación");
                    // The fixed id 0 means each new push replaces the previous notification.
                    manager.notify(0, notification.build());
                } else {
                    Log.e("FCMService", "Notification manager not available");
                }
    }


    /**
     * Saves the new token together with the current version code, then subscribes to pushes again
     * with the QuickBlox service.
     */
    @Override
    public void onNewToken(String refreshedToken) {
        Log.d("FCMService", "Refreshed token received");

        SharedPreferences prefs = getGCMPreferences();
        // Throws an unchecked RuntimeException if the app's own package cannot be found.
        int appVersion = getAppVersion(this);
        Log.i("NOTIF", "Saving regId on app version " + appVersion);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id_pg_hotelmatilda", refreshedToken);
        editor.putInt("appVersion", appVersion);
        // apply writes the values asynchronously, but the in-memory preferences are updated at
        // once.
        editor.apply();

        SubscribeService.subscribeToPushes(this, true);
    }

    /**
     * The preferences file is named after MainActivity's simple class name, so any code that opens
     * that name shares these values.
     */
    private SharedPreferences getGCMPreferences() {
        return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Reads versionCode from the installed package info. A NameNotFoundException becomes a
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {

            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
