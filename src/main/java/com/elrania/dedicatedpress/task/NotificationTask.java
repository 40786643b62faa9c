/*
 * Fetches a guest's notifications from the server, lists them, and opens a dialog for each tapped
 * row whose second button acts on the notification's type. onPreExecute shows the activity's
 * progress bar. doInBackground builds an encrypted request, reads the reply and passes it to
 * populateList. populateList fills listaNotif, the counter insertados and a set of parallel arrays
 * indexed by row position. onPostExecute then hides the bar and either shows a toast or binds the
 * list, and its click handlers read those same arrays by position.
 */
package com.elrania.dedicatedpress.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.activities.HomeActivity;
import com.elrania.dedicatedpress.activities.IdiomaActivity;
import com.elrania.dedicatedpress.activities.ReservacionActivity;
import com.elrania.dedicatedpress.activities.ServiceActivityAlone;
import com.elrania.dedicatedpress.adapter.NotificationAdapter;
import com.elrania.dedicatedpress.model.NotificationModel;
import com.elrania.dedicatedpress.utilities.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes two string parameters, which go into the request after the service code; the Context
 * passed in must be an Activity.
 */
public class NotificationTask extends AsyncTask<String, Void, Void> {

    private final String LOG_TAG = NotificationTask.class.getSimpleName();
    private final Context mContext;
    Activity activity;

    /**
     * Parallel arrays with one slot per item of the "respuesta" array, so the ListView position is
     * used directly as the index into each of them.
     */
    String[] id_notifiacion, img_notificacion, titulo_notificacion,
            type_notificacion, texto_notificacion,btn_texto_notificacion,
            status_notificacion, valor, btn_ok_notificacion;
    /**
     * Drawable id per row; an entry stays 0 when the item's status is not "1".
     */
    int[] imgNotif;
    private List<NotificationModel> listaNotif;
    ProgressBar pb;
    boolean botonR = false;
    private Fragment fragmento;
    /**
     * Counts the items parsed; it stays 0 for an empty array or when the first item fails to
     * parse, and onPostExecute then reports no data.
     */
    private int insertados;
    private final String SERVICE_ID = "024";

    /**
     * The cast fails with a ClassCastException if the Context is not an Activity.
     */
    public NotificationTask(Context context) {
        mContext = context;
        activity = (Activity) mContext;
    }

    @Override
    protected void onPreExecute() {
        // Needs pb_wait in the activity's current layout; onPostExecute reuses this reference,
        // which AsyncTask allows because onPreExecute always runs first.
        pb = (ProgressBar) activity.findViewById(R.id.pb_wait);
        pb.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(String... params) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            final String BASE_URL = mContext.getString(R.string.url_server);

            Utilities u = new Utilities();
            u.addKey("YOUR_ENCRYPTION_KEY");
            // Builds the plain payload "024|params[0]|params[1]|0"; for example, parameters "7"
            // and "es" give "024|7|es|0" before encryption.
            StringBuilder s = new StringBuilder();
            s.append(SERVICE_ID);
            s.append("|");
            s.append(params[0]);
            s.append("|");
            s.append(params[1]);
            s.append("|");
            s.append("0");
            String enc = u.encriptar(s.toString());
            // Percent-encodes "+" and "/" and removes newline runs, so the encrypted text can be
            // appended to the server URL as one token.
            enc = enc.replaceAll("\\+", "%2B").replaceAll("\n+", "").replaceAll("\\/","%2F");
            Uri builtUri = Uri.parse(BASE_URL + enc);

            Log.i("WSNotif", "" + builtUri);

            URL url = new URL(builtUri.toString());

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
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so each line is re-terminated; a body with one
                // blank line therefore still has length 1 and reaches parsing.
                buffer.append(line + "\n");
            }

            // An empty body leaves listaNotif null, which onPostExecute reports as no connection.
            if (buffer.length() == 0) {
                return null;
            }

            // populateList creates listaNotif before parsing and handles its own JSON errors, so a
            // malformed body gives an empty non-null list, and the user sees "No hay datos" rather
            // than the connection message.
            populateList(buffer.toString());

        } catch (IOException e) {
            // An IOException skips populateList, leaving listaNotif null.
            Log.e(LOG_TAG, "Error ", e);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns, so the connection and reader are
            // released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    Log.e(LOG_TAG, "Error closing stream", e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        pb.setVisibility(View.GONE);

        // listaNotif is set only once the body reached parsing, so null covers network errors, a null
        // stream and an empty body alike.
        if (listaNotif == null) {
            Toast.makeText(mContext, "Sin conexión a Internet", Toast.LENGTH_LONG).show();
            Log.i("DESCARGA", "SIN INTERNET");
        } else {
            // If parsing stops partway, insertados equals the number of items read before the
            // failure, and only those rows are in listaNotif.
            if (insertados == 0) {
                Toast.makeText(mContext, "No hay datos", Toast.LENGTH_LONG).show();
                Log.i("DESCARGA", "SIN DATOS");
            } else {
                Activity activity = (Activity) mContext;
                ListView lv = (ListView) activity.findViewById(R.id.lv_notification);
                // The adapter gets the preview models and the drawable ids, while the full texts
                // stay in the arrays for the dialog.
                NotificationAdapter adapter = new NotificationAdapter(activity, R.layout.activity_notification, listaNotif, imgNotif);
                lv.setAdapter(adapter);

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.i("LISTA", "->"+ position);
                        ReadNotifTask rn = new ReadNotifTask(mContext);
                        // Starts ReadNotifTask with the guest id and this row's notification id,
                        // independently of what the user does in the dialog.
                        rn.execute(Utilities.getIdHuesped(mContext), id_notifiacion[position]);

                        final Dialog dialog = new Dialog(mContext, R.style.myBackgroundStyle);
                        dialog.setContentView(R.layout.dialog_alert_m);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.esq_linear));
                        dialog.setCanceledOnTouchOutside(true);

                        TextView title = (TextView) dialog.findViewById(R.id.tvTitulo);
                        TextView msg = (TextView) dialog.findViewById(R.id.tVLeyenda);

                        title.setText("" + titulo_notificacion[position]);
                        msg.setText("" + texto_notificacion[position]);

                        // For a JSON null, getString yields the text "null", so both that value
                        // and an empty string leave the image view as the layout defines it.
                        if(!img_notificacion[position].equals("null") &&
                                img_notificacion[position].length() > 0) {
                            ImageView image = (ImageView) dialog.findViewById(R.id.image);
                            image.setVisibility(View.VISIBLE);
                            AQuery aq = new AQuery(mContext);
                            // The image URL is the imageurl resource with the item's
                            // img_notificacion value appended.
                            String urlImage = mContext.getString(R.string.imageurl) + img_notificacion[position];
                            Log.i("img", "->" + urlImage);
                            aq.id(image).image(urlImage);
                        }

                        Button btnOk = (Button) dialog.findViewById(R.id.bt1);
                        btnOk.setText(btn_ok_notificacion[position]);

                        Button btnNextPopup = (Button) dialog.findViewById(R.id.bt2);

                        // An empty button text hides the second button, so that notification
                        // offers only the OK action.
                        if(btn_texto_notificacion[position].length() > 0) {
                            btnNextPopup.setText(btn_texto_notificacion[position]);
                        }
                        else{
                            btnNextPopup.setVisibility(View.GONE);
                        }

                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses the dialog and restarts the current activity with its
                                // own intent, which runs the screen's setup again.
                                dialog.dismiss();
                                ((Activity) mContext).finish();
                                ((Activity) mContext).startActivity(((Activity) mContext).getIntent());
                            }
                        });

                        btnNextPopup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dispatches on the type: "1" runs ConsultChatNotifTask, "2" opens
                                // ServiceActivityAlone, "3" opens ReservacionActivity, "4" opens
                                // IdiomaActivity and finishes this one, and "5" opens
                                // HomeActivity. Any other type does nothing and leaves the dialog
                                // open.
                                if (type_notificacion[position].equals("1")) {
                                    ConsultChatNotifTask cnt = new ConsultChatNotifTask(mContext);
                                    cnt.execute(Utilities.getIdHuesped(mContext), id_notifiacion[position]);
                                }
                                if (type_notificacion[position].equals("2")) {
                                    Intent i = new Intent(mContext, ServiceActivityAlone.class);
                                    i.putExtra("idServ", valor[position]);
                                    mContext.startActivity(i);
                                }
                                if (type_notificacion[position].equals("3")) {
                                    Intent i = new Intent(mContext, ReservacionActivity.class);
                                    i.putExtra("idServ", valor[position]);
                                    // valor is sent under both keys together with the notification
                                    // id; tipo is always empty here.
                                    i.putExtra("id_servicio", valor[position]);
                                    i.putExtra("id_notifiacion", id_notifiacion[position]);
                                    i.putExtra("tipo", "");
                                    mContext.startActivity(i);
                                }
                                if (type_notificacion[position].equals("4")) {
                                    Intent i = new Intent(mContext, IdiomaActivity.class);
                                    mContext.startActivity(i);
                                    ((Activity)mContext).finish();
                                }
                                if (type_notificacion[position].equals("5")) {
                                    Intent i = new Intent(mContext, HomeActivity.class);
                                    i.putExtra("idEncuesta", valor[position]);
                                    mContext.startActivity(i);
                                }
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }
    }

    /**
     * Declares JSONException, but any parse error is caught inside, so doInBackground's JSON catch
     * does not receive one from here.
     */
    private void populateList(String json) throws JSONException {
        try {
            Log.i("JSON", "->" + json);
            listaNotif = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            // The reply must be an object with a "respuesta" array; if the key is missing, the
            // exception is caught below and leaves listaNotif empty.
            JSONArray jsonArray = jsonObject.getJSONArray("respuesta");

            // Every array is sized to the item count before the loop, so slots after a failed item
            // stay null.
            id_notifiacion = new String[jsonArray.length()];
            img_notificacion = new String[jsonArray.length()];
            titulo_notificacion = new String[jsonArray.length()];
            type_notificacion = new String[jsonArray.length()];
            texto_notificacion = new String[jsonArray.length()];
            btn_texto_notificacion = new String[jsonArray.length()];
            btn_ok_notificacion = new String[jsonArray.length()];
            valor = new String[jsonArray.length()];
            status_notificacion = new String[jsonArray.length()];
            imgNotif = new int[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJSN = jsonArray.getJSONObject(i);
                // Every field is read with getString, which throws when a key is absent; one
                // missing key ends the loop at that item.
                id_notifiacion[i] = itemJSN.getString("id_notifiacion");
                img_notificacion[i] = itemJSN.getString("img_notificacion");
                titulo_notificacion[i] = itemJSN.getString("titulo_notificacion");
                valor[i] = itemJSN.getString("valor");
                type_notificacion[i] = itemJSN.getString("type_notificacion");
                texto_notificacion[i] = itemJSN.getString("texto_notificacion");
                btn_texto_notificacion[i] = itemJSN.getString("btn_texto_notificacion");
                // The OK button text comes from the key "btn_texto_ok", not from a key matching
                // the array's name.
                btn_ok_notificacion[i] = itemJSN.getString("btn_texto_ok");
                status_notificacion[i] = itemJSN.getString("status_notificacion");

                // Only status "1" gets the green drawable; other values keep the default 0 from
                // the new int array.
                if(status_notificacion[i].equals("1")) {
                    imgNotif[i] = R.drawable.semaforo_verde;
                }

                String resTxt = "";
                // The list preview is the first 45 characters plus "...". For example, a
                // 60-character text shows 45 characters and "...". Texts of 45 characters or fewer
                // are shown whole.
                if(texto_notificacion[i] != null && texto_notificacion[i].length() > 45) {
                    resTxt = texto_notificacion[i].substring(0,45);
                    resTxt += "...";
                } else if(texto_notificacion[i] != null) {
                    resTxt = texto_notificacion[i];
                }

                NotificationModel s = new NotificationModel(titulo_notificacion[i], resTxt,
                        imgNotif[i]);
                listaNotif.add(s);

                insertados++;
            }

        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
        }
    }

    public void setFragment(Fragment fragmento) {
        this.fragmento = fragmento;
    }
}
