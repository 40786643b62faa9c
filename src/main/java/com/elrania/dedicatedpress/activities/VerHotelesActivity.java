/*
 * Lists the active clients and, when one is picked, loads its full record, stores it in shared
 * preferences as the current client, and moves on. AsyncTaskSelect fetches the list, and
 * populateList turns it into VerHotelesModel items for the adapter plus a parallel idHotel array
 * of client ids, so each list position maps to the id at the same index. A tap starts
 * AsyncTaskWifiLogin, which queries that client and writes its fields to the prefs file. It then
 * opens LanguageActivity or HomeActivity depending on whether a language was already chosen.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.adapter.VerHotelesAdapter;
import com.elrania.dedicatedpress.model.VerHotelesModel;
import com.elrania.dedicatedpress.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;

public class VerHotelesActivity extends Activity {

    private AQuery aquery;
    private TextView titulo_servicio, tv_fecha, tv_time, tv_confirma, et_lugar, et_fecha, et_time;
    private ArrayList<Dictionary<String, String>> arraySelect;
    private LinearLayout linear_reservaciones;

    private String type, et_confirma,
            et_unconfirm;

    private static final String PREF_NAME = "prefs";
    private SharedPreferences prefs;

    private ArrayList<VerHotelesModel> verHotelesModelList;
    private int[] idHotel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ver_hoteles);
        aquery = new AQuery(this);

        titulo_servicio = (TextView) findViewById(R.id.titulo_servicio);

        Bundle extras = getIntent().getExtras();
        if (extras != null){
            // The title comes from the tit_res extra; without extras the layout's own text stays.
            titulo_servicio.setText(""+extras.getString("tit_res"));
        }

        // order by 2 sorts on the second column of the cliente table as returned by select *.
        new AsyncTaskSelect()
                .execute("select * from cliente" +
                        " where idstatus = 1 order by 2");

    }

    /**
     * Called from doInBackground, so it runs off the main thread, and onPostExecute reads its
     * results only after it returns. Both collections are rebuilt from scratch on each call, with
     * entry i of verHotelesModelList and idHotel[i] coming from the same row. Integer.parseInt
     * throws NumberFormatException if a cliente_idr value is not a whole number.
     */
    private void populateList(ArrayList<Dictionary<String, String>> arrayList) {

        verHotelesModelList = new ArrayList<VerHotelesModel>();
        idHotel=new int[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            VerHotelesModel listR = new VerHotelesModel(
                    arrayList.get(i).get("cliente_nombre"));
            verHotelesModelList.add(listR);


            idHotel[i]=Integer.parseInt(arrayList.get(i).get("cliente_idr"));

        }


    }

    /**
     * Status codes: 0 for no network, 1 for no rows, and 2 when rows were found and the list
     * models are already built.
     */
    public class AsyncTaskSelect extends AsyncTask<String, Void, String> {
        ProgressBar pb;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... arg0) {
            if (Utilities.isNetwork(VerHotelesActivity.this)) {
                arraySelect = Utilities.qry(getApplicationContext(), arg0[0]);
                if (arraySelect.size() > 0) {
                    populateList(arraySelect);
                    return "2";
                } else
                    return "1";
            } else
                return "0";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            if (result.equals("0"))
                Toast.makeText(getApplicationContext(),
                        "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            else if (result.equals("1"))
                Toast.makeText(getApplicationContext(), "Sin resultados",
                        Toast.LENGTH_SHORT).show();
            else if (result.equals("2")) {

                ListView listView = (ListView) findViewById(R.id.list_my_reserv);

                // The click handler indexes idHotel by position. This works because the adapter
                // gets verHotelesModelList, which is in the same order as idHotel.
                listView.setAdapter(new VerHotelesAdapter(VerHotelesActivity.this, 1, verHotelesModelList));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                        Log.i("LISTA", "-->CLICK" + idHotel[position]);

                        // Each tap starts a new lookup task for the chosen client id.
                        new AsyncTaskWifiLogin()
                                .execute("select c.* from cliente c" +
                                        " where c.cliente_idr =" + idHotel[position]);
                    }
                });


            }
        }
    }

    /**
     * Keeps its own arraySelect, which shadows the activity's field, so the list rows loaded by
     * AsyncTaskSelect are not overwritten.
     */
    public class AsyncTaskWifiLogin extends AsyncTask<String, Void, String> {
        ProgressBar pb;
        ArrayList<Dictionary<String, String>> arraySelect;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            if (Utilities.isNetwork(VerHotelesActivity.this)) {
                arraySelect = Utilities.qry(getApplicationContext(), arg0[0]);
                if (arraySelect.size() > 0)
                    return "2";
                else
                    return "1";
            } else
                return "0";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            if (result.equals("0"))
                Toast.makeText(getApplicationContext(),
                        "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            else if (result.equals("1"))
                Toast.makeText(getApplicationContext(), "Sin resultados",
                        Toast.LENGTH_SHORT).show();
            else if (result.equals("2")) {
                Log.i("WifiLogin", "-->DAtos");
                // Resets the guest fields to id "0" and single-space texts, then stores the first
                // row's client id, name, colours and access type. commit writes synchronously, so
                // the values are saved before the next screen starts.
                SharedPreferences settings = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("id_huesped", "0");
                editor.putString("nombre_huesped"," ");
                editor.putString("cuarto_huesped", " ");
                editor.putString("fecha_ingreso", " ");
                editor.putString("fecha_egreso", " ");
                editor.putString("cliente_idr", ""
                        + arraySelect.get(0).get(
                        "cliente_idr"));
                editor.putString("cliente_nombre",""
                        + arraySelect.get(0).get(
                        "cliente_nombre"));
                editor.putString("color_titulo", ""
                        +arraySelect.get(0).get(
                        "color_titulo"));
                editor.putString("color_texto", ""
                        +arraySelect.get(0).get(
                        "color_texto"));
                editor.putString("color_fondo", ""
                        +arraySelect.get(0).get(
                        "color_fondo"));
                editor.putString("cliente_tipo_acceso", ""
                        +arraySelect.get(0).get(
                        "cliente_tipo_acceso"));
                editor.commit();

                // If no language has been chosen yet, LanguageActivity opens and this screen
                // stays. Otherwise HomeActivity gets the stored language id (default "0") and this
                // screen finishes.
                if(!settings.getBoolean("isLanguageSelected", false)) {
                    Intent intent = new Intent(VerHotelesActivity.this, LanguageActivity.class);
                    startActivity(intent);
                } else{
                    Intent intent = new Intent(VerHotelesActivity.this, HomeActivity.class);
                    intent.putExtra("idioma_idr", "" +
                            settings.getString("idioma_idr", "0"));
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
