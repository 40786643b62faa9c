// A plain in-memory stand-in for the QuickBlox SDK, which isn't served: the FCM listener; it only logs.
package com.quickblox.messages.services.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class QBFcmPushListenerService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i("QBFcmPushListener", "Push from " + message.getFrom());
    }
}
