// A plain in-memory stand-in for the QuickBlox SDK, which isn't served: push subscription, recorded in memory.
package com.quickblox.messages.services;

import android.content.Context;

public class SubscribeService {
    public static boolean subscribed;

    /**
     * Only sets the flag; context and renew are ignored, and nothing is registered for pushes.
     */
    public static void subscribeToPushes(Context context, boolean renew) {
        subscribed = true;
    }
}
