/*
 * Fetches a client's gallery photo URLs and hands them to an ImageActivity. params[2] selects
 * service "060" when it is "1" and "061" otherwise, and params[0] and params[1] follow it in the
 * payload. The payload is encrypted with Cifrado and appended to the server URL for a GET request.
 * populateList parses the body as a JSON array, and onPostExecute passes foto_url to the activity.
 * setActividad needs to be called before a non-empty result is delivered, because onPostExecute
 * calls imageActivity directly.
 */
package com.elrania.dedicatedpress.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.activities.ImageActivity;
import com.elrania.dedicatedpress.utilities.Cifrado;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropFotosTask extends AsyncTask<String, Void, Void> {

    private final Context mContext;
    private int insertados;
    private ProgressDialog mDialog;
    ImageActivity imageActivity;

    /**
     * Set to "1" once the body parses as a JSON array; null means no usable answer.
     */
    String valido;
    String [] setting_id, foto_tipo, foto_url, setting_tipo;

    String SERVICE_ID;
    String prop_tipo;

    public PropFotosTask(Context context) {
        mContext = context;

        insertados = 0;

    }

    @Override
    protected void onPreExecute() {
        mDialog = ProgressDialog.show(mContext, "Espera",  "Cargando...");
    }

    @Override
    protected Void doInBackground(String... params) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            Cifrado cifrado = new Cifrado();
            String BASE_URL = mContext.getString(R.string.url_server);
            // Any value other than "1" selects the second service; params[2] itself is not sent.
            prop_tipo = params[2];

            if(prop_tipo.equals("1")) {
                SERVICE_ID = "060";
            }
            else {
                SERVICE_ID = "061";
            }

            // The payload is "SERVICE_ID|params[0]|params[1]"; for example, "1", "12", "3" as
            // params[2], params[0], params[1] give "060|12|3".
            Uri builtUri = Uri.parse(BASE_URL + cifrado.encriptar(SERVICE_ID+"|" + params[0]
                    + "|" + params[1]));

            URL url = new URL(builtUri.toString());
            Log.i("WS_FOTO", "-->"+url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            if (inputStream == null) {
                return null;
            }

            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }
            if (buffer.length() == 0) {
                return null;
            }

            populateList(buffer.toString());

        } catch(IOException e) {
            Log.e("ERR", "Error ", e);
        } catch (JSONException e) {
            Log.e("ERR", e.getMessage(), e);
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    Log.e("ERR", "Error closing stream", e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        // The null check covers a task whose onPreExecute did not create the dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // valido is set once the answer parses as a list, so an empty list counts as no data and
        // no answer as no connection.
        if (valido == null) {
            Toast.makeText(mContext, "Sin conexión a Internet", Toast.LENGTH_LONG).show();
            Log.i("DESCARGA", "SIN INTERNET");
        }else {
            if (insertados == 0) {
                Toast.makeText(mContext, "No hay datos", Toast.LENGTH_LONG).show();
                Log.i("DESCARGA", "SIN DATOS");
            } else {
                // Passes the whole foto_url array, sized to the item count; after a failure
                // partway through parsing, the later entries are null.
                imageActivity.setValuesPhoto(1,foto_url);

            }
        }

    }

    private void populateList(String json) throws JSONException {
        try {
            // The body must be a top-level JSON array; an object body throws here, and valido
            // stays unset.
            JSONArray jsonArray = new JSONArray(json);
            valido = "1";

            setting_id      = new String[jsonArray.length()];
            foto_tipo       = new String[jsonArray.length()];
            foto_url        = new String[jsonArray.length()];
            setting_tipo    = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJSN = jsonArray.getJSONObject(i);
                // Each item needs both keys; a missing one throws and ends the loop with
                // insertados at the number of items read so far.
                setting_id[i]       = itemJSN.getString("cliente_galeria_id");
                foto_url[i]         = itemJSN.getString("image_url");
                insertados++;
            }

        } catch (JSONException e) {
            Log.e("ERR", e.getMessage(), e);
            e.printStackTrace();
        }
    }

    public void setActividad(ImageActivity activity) {
        imageActivity = activity;
    }

}
