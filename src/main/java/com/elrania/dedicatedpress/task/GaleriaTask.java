/*
 * Fetches a list of notifications from the server in the background and shows it in the hosting
 * activity's ListView, with a detail dialog for each row. onPreExecute shows the pb_wait progress
 * bar. doInBackground builds an encrypted GET request from two string parameters, reads the whole
 * body and passes it to populateList. onPostExecute hides the bar and then either shows a toast or
 * binds the list. populateList fills listaNotif and a set of parallel arrays that share the same
 * row order, and the click handler reads those arrays by list position.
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

public class GaleriaTask extends AsyncTask<String, Void, Void> {


    /**
     * Found in onPreExecute and hidden in onPostExecute, so the activity's layout must contain
     * pb_wait or both calls fail.
     */
    ProgressBar pb;

    private final String LOG_TAG = GaleriaTask.class.getSimpleName();
    private final String SERVICE_ID = "060";

    private final Context mContext;

    /**
     * Stays null until populateList runs, and onPostExecute uses that to tell a failed download
     * from an empty result.
     */
    private List<NotificationModel> listaNotif;

    /**
     * Each of these arrays holds one value per row, at the same index as the row in listaNotif.
     * populateList fills them, and the item click handler reads them by position.
     */
    String[] id_notifiacion;
    String[] img_notificacion;
    String[] titulo_notificacion;
    String[] type_notificacion;
    String[] texto_notificacion;
    String[] btn_texto_notificacion;
    String[] btn_ok_notificacion;
    String[] valor;
    String[] status_notificacion;
    /**
     * Holds the drawable id for each row's status icon: semaforo_verde when status_notificacion is
     * "1", otherwise the default 0.
     */
    int[]imgNotif;

    Activity activity;

    private Fragment fragmento;

    /**
     * Counts the rows added to listaNotif, and onPostExecute shows "No hay datos" when it is zero.
     */
    private int insertados;

    boolean botonR = false;

    /**
     * The context is cast to Activity here and again in later callbacks, so passing any other
     * Context throws ClassCastException.
     */
    public GaleriaTask(Context context) {
        mContext = context;
        activity = (Activity) mContext;
    }
    @Override
    protected void onPreExecute(){
        pb = (ProgressBar) activity.findViewById(R.id.pb_wait);
        pb.setVisibility(View.VISIBLE);

    }


    /**
     * Expects at least two parameters, because params[0] and params[1] are both read. Calling
     * execute with fewer throws ArrayIndexOutOfBoundsException on the background thread.
     */
    @Override
    protected Void doInBackground(String... params) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String jsonStr = null;

        try {

            Utilities u = new Utilities();
            // The key must be added before encriptar is called, because encriptar uses it to
            // encrypt the request.
            u.addKey("YOUR_ENCRYPTION_KEY");
            // Encrypted request payload, made URL-safe
            String ORIGEN = u.encriptar(SERVICE_ID + "|" + params[0] +"|"+ params[1] + "|0")
                    .replaceAll("\\+","%2B")
                    .replaceAll("\n+","")
                    .replaceAll("\\/", "%2F");

            // The encrypted token is appended directly to the url_server string with no separator,
            // so that resource must already end where the token belongs.
            Uri builtUri = Uri.parse(mContext.getString(R.string.url_server)
                                           +ORIGEN);
            Log.i("Galeria1", "->" + builtUri);

            URL url = new URL(builtUri.toString());

            // Any IOException from connecting or reading is logged by the outer catch and leaves
            // listaNotif null.
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            // An early return here leaves listaNotif null, so onPostExecute shows the no-connection
            // message.
            if (inputStream == null) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // Each line is re-joined with "\n", so the JSON reaches populateList with its line
            // breaks normalised but its content unchanged.
            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }

            // An empty body also leaves listaNotif null and is reported as no connection, not as no
            // data.
            if (buffer.length() == 0) {
                return null;
            }
            jsonStr = buffer.toString();
            try {
                // populateList catches its own JSONException, so malformed JSON never reaches this
                // catch. Malformed JSON leaves listaNotif as an empty list rather than null.
                populateList(jsonStr);
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
            }

        } catch (IOException e) {
            Log.e(LOG_TAG, "Error ", e);

        } finally {
            // The connection is disconnected first and the reader closed after. Each step runs
            // even when the other has failed or was never created.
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
    protected void onPostExecute(Void result) {


        // Runs on the UI thread after doInBackground returns, whatever the outcome, so the
        // progress bar is always hidden.
        pb.setVisibility(View.GONE);
        // A null listaNotif means populateList was never reached: no response, an I/O error, or an
        // empty body.
        if(listaNotif == null){
            Toast.makeText(mContext,"Sin conexi\u00f3n a Internet",Toast.LENGTH_LONG).show();
            Log.i("DESCARGA","SIN INTERNET");
        }else{
            // An empty respuesta array, or JSON that fails before the first row, leaves listaNotif
            // empty and insertados at 0, so this branch shows "No hay datos".
            if(insertados == 0){
                Toast.makeText(mContext,"No hay datos",Toast.LENGTH_LONG).show();
                Log.i("DESCARGA","SIN DATOS");
            }else{
               Activity a = (Activity)mContext;
                ListView lv = (ListView)a.findViewById(R.id.lv_notification);
                // imgNotif and the parallel arrays share listaNotif's order, so a row's position
                // indexes all of them.
                lv.setAdapter(new NotificationAdapter(a,R.layout.activity_notification, listaNotif,imgNotif));

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Log.i("LISTA","->"+position);

                        // Mark the notification as read
                        ReadNotifTask task = new ReadNotifTask(mContext);
                        // Asks the server to mark this row as read, using the value from
                        // Utilities.getIdHuesped and the row's id_notifiacion at the same
                        // position.
                        task.execute(Utilities.getIdHuesped(mContext), id_notifiacion[position]);

                        final Dialog dialog = new Dialog(mContext, R.style.myBackgroundStyle);
                        dialog.setContentView(R.layout.dialog_alert_m);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.esq_linear));
                        dialog.setCanceledOnTouchOutside(true);



                        TextView txtTitulo = (TextView) dialog.findViewById(R.id.tvTitulo);
                        TextView txtDesc = (TextView) dialog.findViewById(R.id.tVLeyenda);
                        txtTitulo.setText(titulo_notificacion[position] + "");
                        txtDesc.setText(texto_notificacion[position] + "");


                            // The image is skipped when the server sends the literal text "null"
                            // or an empty string. Otherwise the file name is appended to the
                            // imageurl resource and loaded into the ImageView with AQuery.
                            if(!img_notificacion[position].equals("null")){
                                if(img_notificacion[position].length() >0){
                                    ImageView img = (ImageView) dialog.findViewById(R.id.image);
                                    img.setVisibility(View.VISIBLE);
                                    AQuery aQuery = new AQuery(mContext);
                                    String url = mContext.getString(R.string.imageurl)+img_notificacion[position];
                                    Log.i("img","->"+url);
                                    aQuery.id(img).image(url);


                                }
                            }


                        Button botonO = (Button)dialog.findViewById(R.id.bt1);
                        Button botonR = (Button)dialog.findViewById(R.id.bt2);
                        botonO.setText(btn_ok_notificacion[position]);
                        botonR.setText(btn_texto_notificacion[position]);

                        // Dismisses the dialog, then finishes the activity and restarts it with
                        // its own intent, so the list is downloaded again and shows read states
                        // that have changed.
                        botonO.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // Restart the current activity
                                ((Activity)mContext).finish();
                                ((Activity)mContext).startActivity(((Activity)mContext).getIntent());

                            }
                        });

                        // Action depends on the notification type
                        botonR.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // The row's type_notificacion picks the action: "1" runs
                                // ConsultChatNotifTask, "2" opens ServiceActivityAlone, "3" opens
                                // ReservacionActivity, and "4" opens IdiomaActivity and closes
                                // this activity. Any other value makes this button do nothing.
                                if(type_notificacion[position].equals("1")){

                                    ConsultChatNotifTask ccntask = new ConsultChatNotifTask(mContext);
                                    ccntask.execute(Utilities.getIdHuesped(mContext), id_notifiacion[position]);

                                }
                                if(type_notificacion[position].equals("2")){
                                    Intent service = new Intent(mContext, ServiceActivityAlone.class);
                                    // Here valor carries the service id that ServiceActivityAlone
                                    // reads as "idServ".
                                    service.putExtra("idServ",valor[position]);
                                    mContext.startActivity(service);


                                }
                                if(type_notificacion[position].equals("3")){
                                    Intent res = new Intent(mContext, ReservacionActivity.class);

                                    // The same valor is sent under both "idServ" and
                                    // "id_servicio", together with the notification id and an
                                    // empty "tipo".
                                    res.putExtra("idServ",valor[position]);
                                    res.putExtra("id_servicio", valor[position]);
                                    res.putExtra("id_notifiacion",id_notifiacion[position]);
                                    res.putExtra("tipo","");
                                    mContext.startActivity(res);


                                }
                                if(type_notificacion[position].equals("4")) {
                                    Intent nac = new Intent(mContext, IdiomaActivity.class);
                                    mContext.startActivity(nac);
                                    ((Activity) mContext).finish();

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
     * Fills listaNotif and the parallel per-row arrays from the "respuesta" array. Every array has
     * one slot per JSON element, even if parsing stops partway.
     */
    private void populateList(String JSON) throws JSONException {

        try {

        Log.i("JSON","->"+JSON);
            // listaNotif is created before the JSON is parsed. As a result, a body that is not
            // valid JSON still leaves a non-null, empty list and is reported as no data rather
            // than no connection.
            listaNotif = new ArrayList<>();
        JSONObject json = new JSONObject(JSON);
        JSONArray jsonArray = json.getJSONArray("respuesta");

            id_notifiacion = new String[jsonArray.length()];
            img_notificacion = new String[jsonArray.length()];
            titulo_notificacion = new String[jsonArray.length()];
            type_notificacion = new String[jsonArray.length()];
            texto_notificacion = new String[jsonArray.length()];
            btn_texto_notificacion = new String[jsonArray.length()];
            btn_ok_notificacion = new String[jsonArray.length()];
            valor = new String[jsonArray.length()];
            status_notificacion = new String[jsonArray.length()];
            // A new int array starts as all zeros, so rows whose status is not "1" keep icon id 0.
            imgNotif =  new int[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJSN = jsonArray.getJSONObject(i);

                // getString throws when a key is missing. The loop then stops, and listaNotif and
                // insertados keep only the rows parsed so far.
                id_notifiacion[i] = itemJSN.getString("id_notifiacion");
                img_notificacion[i] = itemJSN.getString("img_notificacion");
                titulo_notificacion[i] = itemJSN.getString("titulo_notificacion");
                valor[i] = itemJSN.getString("valor");
                type_notificacion[i] = itemJSN.getString("type_notificacion");
                texto_notificacion[i] = itemJSN.getString("texto_notificacion");
                btn_texto_notificacion[i] = itemJSN.getString("btn_texto_notificacion");
                btn_ok_notificacion[i] = itemJSN.getString("btn_texto_ok");
                status_notificacion[i] = itemJSN.getString("status_notificacion");

                if(status_notificacion[i].equals("1")){
                    imgNotif[i] = R.drawable.semaforo_verde;
                }

                // Texts over 45 characters are cut to 45 plus "..."; shorter ones are shown whole
                String textN = "";
                if(texto_notificacion[i] != null){
                    if(texto_notificacion[i].length() > 45)
                        textN = texto_notificacion[i].substring( 0, 45) + "...";
                    else
                        textN = texto_notificacion[i];
                }
                // Each model takes the title, the shortened text and the icon id, in that order,
                // and listaNotif keeps the same index as the parallel arrays.
                NotificationModel notificationModel = new NotificationModel(titulo_notificacion[i], textN,imgNotif[i]);
                listaNotif.add(notificationModel);

                // Incremented only after the row is added, so it matches listaNotif's size.
                insertados++;
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
        }

    }

    public void setFragment(Fragment f){
        fragmento = f;
    }
}
