/*
 * Fetches the notifications behind a push message from the server and shows the first one in a
 * dialog whose second button opens the matching screen. The caller runs execute with three
 * strings; onPreExecute shows the activity's progress bar, doInBackground builds an encrypted GET
 * URL and hands the reply to populateList, and onPostExecute hides the bar and chooses between a
 * toast and the dialog. populateList fills the parallel per-notification arrays and listaNotif,
 * which onPostExecute then reads on the main thread.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.activities.IdiomaActivity;
import com.elrania.dedicatedpress.activities.ReservacionActivity;
import com.elrania.dedicatedpress.activities.ServiceActivityAlone;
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

public class ConsultNotifOfPushTask extends AsyncTask<String, Void, Void> {
    /**
     * Log lines appear under NotificationTask's simple name, not this class's.
     */
    private final String LOG_TAG = NotificationTask.class.getSimpleName();


    /**
     * Always the first of the four pipe-separated fields that get encrypted into the request.
     */
    private final String SERVICE_ID="024";

    /**
     * Parallel arrays: index i holds field values of entry i of the reply's "respuesta" array, and
     * all of them are sized to that array's length.
     */
    String[] id_notifiacion,img_notificacion, titulo_notificacion,type_notificacion,texto_notificacion,btn_texto_notificacion,btn_ok_notificacion,status_notificacion,valor;

    private final Context mContext;
    private Fragment fragmento;
    Activity activity;
    /**
     * Counts the entries populateList turned into models; onPostExecute treats 0 as no data.
     */
    private int insertados;
    ProgressBar pb;
    boolean botonR =false;
    /**
     * Entries whose status is not "1" keep the int default 0 here, so their model gets resource id
     * 0.
     */
    int[] imgNotif;
    private List<NotificationModel> listaNotif;

    public ConsultNotifOfPushTask(Context context){
        mContext = context;
        // The cast requires the context to be an Activity, since it is later used for
        // findViewById, isDestroyed and finish.
        activity=(Activity) mContext;
    }


    @Override
    protected void onPreExecute(){

        // The layout of the calling activity must contain pb_wait, or pb is null here.
        pb= (ProgressBar) activity.findViewById(R.id.pb_wait);
        pb.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(String... params) {

        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {
            Utilities utilerias = new Utilities();
            utilerias.addKey("YOUR_SERVER_KEY");

            // Needs at least three params. The payload "024|p0|p1|p2" is encrypted, then '+'
            // becomes %2B, runs of newlines are dropped and '/' becomes %2F, so the cipher text
            // fits in a URL path; the result is appended to the url_server string.
            Uri builtUri = Uri.parse(mContext.getString(R.string.url_server)+ utilerias.encriptar( SERVICE_ID+"|"+params[0]+"|"+params[1]+"|"+params[2])
                            .replaceAll("\\+","%2B") .replaceAll("\n+","")
                            .replaceAll("\\/","%2F")
                    );


            Log.i("SERVI",""+builtUri);

            URL url = new URL(builtUri.toString());


            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");//Establecemos el metodo GET
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            // Each line gets its newline back, so the body reaches the JSON parser with its line
            // breaks intact.
            StringBuffer buffer = new StringBuffer();
            if (inputStream == null) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }

            // An empty body returns before populateList, leaving listaNotif null, which
            // onPostExecute reports as no connection.
            if (buffer.length() == 0) {
                return null;
            }

            populateList(buffer.toString());


        } catch (IOException e) {
            Log.e(LOG_TAG, "Error ", e);
            // Returning here also leaves listaNotif null.
            return null;
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
        } finally{
            // Runs on every exit path, including the early returns, so the connection and reader
            // are released however reading ends.
            if (connection != null){
                connection.disconnect();
            }
            if (reader != null){
                try{
                    reader.close();
                } catch (final IOException e){
                    Log.e(LOG_TAG, "Error closing stream", e);
                }
            }

        }


        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        pb.setVisibility(View.GONE);

        // listaNotif stays null whenever doInBackground returned before populateList ran (I/O error,
        // empty body), so null is reported as no connection rather than no data.
        if (listaNotif == null) {
            Toast.makeText(mContext,"Sin conexión a Internet",Toast.LENGTH_LONG).show();
            Log.i("DESCARGA","SIN INTERNET");

        } else if (insertados==0){
            Toast.makeText(mContext,"No hay datos",Toast.LENGTH_LONG).show();
            Log.i("DESCARGA","SIN DATOS");

        } else if (!activity.isDestroyed()) {
            // An activity destroyed meanwhile (left, or rebuilt on rotation) can no longer show a
            // dialog; a rebuilt one asks again from its onCreate.
            final Dialog dialog = new Dialog(mContext,R.style.myBackgroundStyle);//create a new dialog
            dialog.setContentView(R.layout.dialog_alert_m);
            dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
            // This second call replaces the transparent background set just above, so the
            // esq_linear drawable is what shows.
            dialog.getWindow().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.esq_linear));
            dialog.setCanceledOnTouchOutside(true);
            TextView title= (TextView)dialog.findViewById(R.id.tvTitulo);
            TextView body= (TextView)dialog.findViewById(R.id.tVLeyenda);
            // Only the first entry is shown, however many the reply held; insertados above 0
            // guarantees index 0 exists.
            title.setText(""+titulo_notificacion[0]);
            body.setText(""+texto_notificacion[0]);

            // org.json's getString turns a JSON null into the text "null", so this check and the
            // length check both skip the image when the server sent none.
            if(!img_notificacion[0].equals("null")){
                if(img_notificacion[0].length()>0){
                    final ImageView image= (ImageView) dialog.findViewById(R.id.image);
                    image.setVisibility(View.VISIBLE);
                    AQuery aq = new AQuery(mContext);
                    // The stored value is a file name; the full address is the imageurl string
                    // plus that name, and AQuery loads it into the view without blocking.
                    String sub_img=mContext.getString(R.string.imageurl)+img_notificacion[0];
                    Log.i("img","->"+sub_img);
                    aq.id(image).image(sub_img);
                }


            }

            Button btn_ok = (Button)dialog.findViewById(R.id.bt1);
            btn_ok.setText(btn_ok_notificacion[0]);

            Button btn_bts = (Button)dialog.findViewById(R.id.bt2);
            btn_bts.setText(btn_texto_notificacion[0]);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });


            // An empty label for the second button hides it, leaving only the dismiss button.
            if(btn_texto_notificacion[0].length()==0){
                btn_bts.setVisibility(View.GONE);
            }

            btn_bts.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Type "1" starts a further task with the guest id from Utilities and this
                    // notification's id.
                    if(type_notificacion[0].equals("1")) {
                        //AQUI CHAT

                        new ConsultChatNotifTask( mContext).execute(
                                Utilities.getIdHuesped(mContext)
                                ,id_notifiacion[0]);
                    }


                    if(type_notificacion[0].equals("2")) {
                        //AQUI SERVICIOS
                        Intent it = new Intent(mContext, ServiceActivityAlone.class);
                        // For type "2", valor carries the service id the service screen opens.
                        it.putExtra("idServ",valor[0]);
                        mContext.startActivity(it);

                    }

                    if(type_notificacion[0].equals("3")) {
                        //AQUI RESERVACION
                        Intent it = new Intent(mContext, ReservacionActivity.class);
                        it.putExtra("idServ",valor[0]);
                        // valor goes in under both idServ and id_servicio, together with the
                        // notification id and an empty tipo.
                        it.putExtra("id_servicio",valor[0]);
                        it.putExtra("id_notifiacion",id_notifiacion[0]);
                        it.putExtra("tipo","");
                        mContext.startActivity(it);

                    }

                    if(type_notificacion[0].equals("4")) {
                        //AQUI IDIOMA
                        Intent it = new Intent(mContext, IdiomaActivity.class);
                        mContext.startActivity(it);
                        ((Activity)mContext).finish();
                    }

                }
            });

            dialog.show();
        }
    }


    private void populateList(String datos) throws JSONException {

        try{

            // The list is created before parsing, so a malformed body gives a non-null list and,
            // with insertados still 0, shows as no data instead of no connection. If parsing fails
            // partway, entries read before the failure stay counted.
            listaNotif = new ArrayList<NotificationModel>();
            JSONObject jsonObject = new JSONObject(datos);
            JSONArray jsonArray = jsonObject.getJSONArray("respuesta");

            id_notifiacion =new String[jsonArray.length()];
            img_notificacion =new String[jsonArray.length()];
            titulo_notificacion =new String[jsonArray.length()];
            type_notificacion =new String[jsonArray.length()];
            texto_notificacion =new String[jsonArray.length()];
            btn_texto_notificacion =new String[jsonArray.length()];
            btn_ok_notificacion =new String[jsonArray.length()];
            status_notificacion =new String[jsonArray.length()];

            imgNotif=new int[jsonArray.length()];
            valor =new String[jsonArray.length()];


            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonLista =  jsonArray.getJSONObject(i);
                id_notifiacion[i]=jsonLista.getString("id_notifiacion");
                img_notificacion[i]=jsonLista.getString("img_notificacion");
                titulo_notificacion[i]=jsonLista.getString("titulo_notificacion");
                valor[i]=jsonLista.getString("valor");
                type_notificacion[i]=jsonLista.getString("type_notificacion");
                texto_notificacion[i]=jsonLista.getString("texto_notificacion");
                btn_texto_notificacion[i]=jsonLista.getString("btn_texto_notificacion");
                btn_ok_notificacion[i]=jsonLista.getString("btn_texto_ok");
                status_notificacion[i]=jsonLista.getString("status_notificacion");

                // Only status "1" gets the green light drawable.
                if(status_notificacion[i].equals("1")){
                    imgNotif[i]=R.drawable.semaforo_verde;
                }


                // Texts of 45 characters or fewer are the summary as they are; longer ones are cut
                // to 45 characters plus "...", so 60 characters become 48.
                String tmp_rest="";
                if(texto_notificacion[i]!=null){
                    if(texto_notificacion[i].length()> 45){
                        tmp_rest=texto_notificacion[i].substring(0, 45)+"...";
                    }else{
                        tmp_rest=texto_notificacion[i];
                    }
                }
                // The model gets the title, the shortened text and the status drawable, in that
                // order.
                NotificationModel notificationModel = new NotificationModel(titulo_notificacion[i],tmp_rest, imgNotif[i]);
                listaNotif.add(notificationModel);
                insertados++;
            }
        } catch(JSONException e){
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
        }


    }



    public void setFragment(Fragment fragment) {
        this.fragmento = fragment;
    }


}
