package com.elrania.dedicatedpress.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elrania.dedicatedpress.utilities.Utilities;

/**
 * Marks a notification of the guest as read on the server: execute(idHuesped, idNotificacion).
 */
public class ReadNotifTask extends AsyncTask<String, Void, Void> {

    private final Context mContext;

    public ReadNotifTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        // The answer is ignored, so a failed call leaves the notification unread on the server
        // with no sign in the app.
        Utilities.callService(mContext, "025|" + params[0] + "|" + params[1]);
        return null;
    }
}
