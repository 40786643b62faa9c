/*
 * Fetches the unread count with a "026" request and sets it on the given activity's
 * tv_notif_count.
 */
package com.elrania.dedicatedpress.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.utilities.Utilities;

import org.json.JSONObject;

/**
 * Shows the guest's unread notifications on the home screen: execute(clienteIdr, idHuesped).
 */
public class CountNotificationTask extends AsyncTask<String, Void, Integer> {

    private final Activity activity;

    public CountNotificationTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(String... params) {
        JSONObject json = Utilities.callService(activity, "026|" + params[0] + "|" + params[1]);
        // A failed call, or a reply without "total", gives 0.
        return json == null ? 0 : json.optInt("total");
    }

    @Override
    protected void onPostExecute(Integer total) {
        TextView count = (TextView) activity.findViewById(R.id.tv_notif_count);
        count.setText("" + total);
        // A count of 0 hides the badge, and any positive count shows it.
        count.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
    }
}
