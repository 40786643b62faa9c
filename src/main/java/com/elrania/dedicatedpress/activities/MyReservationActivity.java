/*
 * Lists the signed-in guest's upcoming reservations. onCreate sets the title from the "tit_res"
 * extra and builds a query that joins reservations, guests and translated service names. The query
 * filters by client, language, the guest id stored in preferences, and dates from today on,
 * ordered by date. AsyncTaskSelect runs it off the UI thread and converts the rows into
 * MyReservModel objects there through populateList. onPostExecute then either shows a toast or
 * binds MyReservAdapter to the list.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.adapter.MyReservAdapter;
import com.elrania.dedicatedpress.model.MyReservModel;
import com.elrania.dedicatedpress.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;

public class MyReservationActivity extends Activity {

	private ArrayList<Dictionary<String, String>> arraySelect;
	private TextView tv_time, tv_fecha, tv_confirma, et_lugar, et_fecha, et_time, 
	titulo_servicio;
	private String type, et_confirma, et_unconfirm;
	private AQuery aquery;
	/**
	 * Filled by populateList on the background thread before "2" is returned, and read only in
	 * onPostExecute.
	 */
	private ArrayList<MyReservModel> myReservModelList;
	private SharedPreferences prefs;
	private LinearLayout linear_reservaciones;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reservation);    
        prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        
        aquery = new AQuery(MyReservationActivity.this);
		titulo_servicio = (TextView) findViewById(R.id.titulo_servicio);
		
		
		Bundle b = getIntent().getExtras();
        if(b  != null){
        	// The "" prefix turns a missing "tit_res" value into the text "null".
        	titulo_servicio.setText("" + b.getString("tit_res"));
        }
		// DATE(now()) limits the rows to reservations from today on, sorted by fecha_reserva.
		String[] s = {"SELECT chr.*, csi.nombre_servicio, ch.* FROM cliente_huesped_reservaciones chr, "+
				"cliente_huesped ch,  cliente_servicio_idioma csi "+
				"where chr.id_huesped = ch.id_huesped "+
				"and ch.cliente_idr ="+Utilities.getClienteIdr(getApplicationContext()) +" and csi.idioma_idr = "+HomeActivity.idioma_idr+" "+
				"and ch.id_huesped = "+prefs.getString("id_huesped", "")+" "+
				"and chr.id_servicio = csi.id_servicio  and ch.id_huesped = chr.id_huesped "+
				"and chr.fecha_reserva >= DATE(now()) order by fecha_reserva"};

		new AsyncTaskSelect().execute(s);
	}
	
	/**
	 * Builds one model per row from fecha_reserva, hora_reserva, nombre_servicio and id_status, in
	 * that constructor order. The fecha_reserva of each row is also logged.
	 */
	private void populateList(ArrayList<Dictionary<String, String>> arraySelect2) {
		myReservModelList = new ArrayList<MyReservModel>();
		
		for(int a=0; a<arraySelect2.size(); a++){
			
			Log.i("Fecha->", ""+arraySelect2.get(a).get("fecha_reserva"));

			MyReservModel myReservModel = new MyReservModel(arraySelect2.get(a).get("fecha_reserva"), arraySelect2.get(a).get("hora_reserva"), 
					arraySelect2.get(a).get("nombre_servicio"), arraySelect2.get(a).get("id_status"));
			
			myReservModelList.add(myReservModel);
		}
	}
	
	public class AsyncTaskSelect extends AsyncTask<String, Void, String>{

		ProgressBar pb;
		
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }
		@Override
		protected String doInBackground(String... params) {
			
			if(Utilities.isNetwork(MyReservationActivity.this)){
	 			arraySelect = Utilities.qry(getApplicationContext(), params[0]);
	 			if(arraySelect.size() > 0){
	 				// Converting here, off the UI thread, means myReservModelList is complete when
	 				// onPostExecute binds it.
	 				populateList(arraySelect);
	 				return "2";
	 			}else{
	 				return "1";
	 			}
	 		}else{
	 			return "0";
	 		}

		}
		@Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // pb was set in onPreExecute, which always runs before this method.
            pb.setVisibility(View.GONE);
            
            // "0" is offline and "1" is no upcoming reservations; neither sets an adapter.
            if (result.equals("0")) {
            	Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            } else if(result.equals("1")){
            	Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            }else if(result.equals("2")){
            	((ListView)findViewById(R.id.list_my_reserv)).setAdapter(new MyReservAdapter(MyReservationActivity.this, 1, myReservModelList));
            }
        }
	}
}
