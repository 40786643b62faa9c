/*
 * Opens the chat for a notification. In the background it sends the encrypted "027" request. On
 * the main thread it takes the first row of respuesta and passes its service name and chat ids to
 * ChatHelper.findOrCreateServiceDialog. Any missing piece (no chat user, no answer, no row, no
 * dialog) ends in the "Chat no disponible" toast.
 */
package com.elrania.dedicatedpress.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.elrania.dedicatedpress.qb.ChatActivity;
import com.elrania.dedicatedpress.qb.ChatHelper;
import com.elrania.dedicatedpress.qb.SharedPreferencesUtil;
import com.elrania.dedicatedpress.utilities.Utilities;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks (027) which service a chat notification comes from and opens the guest's chat with it.
 * Params: id_huesped, id_notificacion.
 */
public class ConsultChatNotifTask extends AsyncTask<String, Void, JSONObject> {

    private static final int REQUEST_MARK_READ = 165;
    private final Context mContext;

    public ConsultChatNotifTask(Context context) {
        mContext = context;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // Without a signed-in chat user no request is sent, and onPostExecute shows the toast.
        if (!SharedPreferencesUtil.hasQbUser()) {
            return null;
        }
        Utilities u = new Utilities();
        u.addKey("YOUR_ENCRYPTION_KEY");
        // Built the way Utilities.callService builds its request, with line breaks also removed.
        // "+" and "/" are escaped because the text is appended to the server URL.
        String enc = u.encriptar("027|" + params[0] + "|" + params[1])
                .replaceAll("\\+", "%2B").replaceAll("\n+", "").replaceAll("\\/", "%2F");
        return Utilities.callPostService(mContext, null, enc);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        JSONArray list = json == null ? null : json.optJSONArray("respuesta");
        JSONObject service = list == null ? null : list.optJSONObject(0);
        // Checked again because the chat user may have been cleared while the request ran.
        if (service == null || !SharedPreferencesUtil.hasQbUser()) {
            noChat();
            return;
        }
        ChatHelper.getInstance().findOrCreateServiceDialog(service.optString("nombre_servicio"),
                service.optString("idpblox_servicio"), service.optString("idqblox_empleado"),
                new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog dialog, Bundle params) {
                        // mContext must be an Activity; REQUEST_MARK_READ comes back in that
                        // activity's onActivityResult when the chat closes.
                        ChatActivity.startForResult((Activity) mContext, REQUEST_MARK_READ, dialog);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        noChat();
                    }
                });
    }

    private void noChat() {
        Toast.makeText(mContext, "Chat no disponible", Toast.LENGTH_LONG).show();
    }
}
