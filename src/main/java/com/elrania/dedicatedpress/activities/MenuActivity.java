/*
 * Shows the menu items of one service in a list. onCreate builds a SQL query from the service id
 * in the launching intent and the current language, then runs it on AsyncTaskSelect. The task
 * stores the rows in arraySelect and passes only a status string to onPostExecute. That status
 * decides the outcome: a toast when offline, a toast and closing the screen when no rows come
 * back, or binding a MenuAdapter that reads arraySelect directly.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;

public class MenuActivity extends Activity {

	/**
	 * Rows from Utilities.qry, each mapping column names to values. They are written on the
	 * background thread and read by MenuAdapter only after onPostExecute has bound it.
	 */
	private ArrayList<Dictionary<String, String>> arraySelect;
	private ListView listMenu;
	private MenuAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Remove title bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		
		// Without extras no query runs and the list never gets an adapter.
		Bundle b = getIntent().getExtras();
    	if(b != null) {
    		// The query filters by HomeActivity.idioma_idr and by the id_servicio extra passed
    		// through ServiceActivity.sqlInteger; both values are joined into the SQL text.
    		String[] s = {"SELECT idcarta_servicios_cliente, renglon1_carta_servicios_cliente, renglon2_carta_servicios_cliente,"+
    						"renglon3_carta_servicios_cliente, precio_carta_servicios_cliente, idcarta_servicios_tipo_cliente FROM carta_servicios_cliente "+
    						"WHERE idioma_idr="+HomeActivity.idioma_idr+" "+
    						"AND id_servicio="+ServiceActivity.sqlInteger(b.getString("id_servicio"))+" "+
    						"AND idcarta_servicios_tipo_cliente = 46"};
    		new AsyncTaskSelect().execute(s);
    	}
	}
	/**
	 * Returns a status code rather than data: "0" means no network, "1" means an empty result, and
	 * "2" means rows are waiting in arraySelect.
	 */
	public class AsyncTaskSelect extends AsyncTask<String, Void, String>{

		ProgressBar pb;
		
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner comes from the activity layout and is shown before the background query
            // starts.
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }
		@Override
		protected String doInBackground(String... params) {
			
			// The network check comes first, so when offline the task returns "0" without calling
			// qry.
			if(Utilities.isNetwork(MenuActivity.this)){
	 			arraySelect = Utilities.qry(getApplicationContext(), params[0]);
	 			if(arraySelect.size() > 0){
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
            pb.setVisibility(View.GONE);
            
            if (result.equals("0")) {
            	Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            } else if(result.equals("1")){
            	Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            	// Closes this screen when the service has no menu items.
            	finish();
            }else if(result.equals("2")){
            	// The adapter is created only here, after arraySelect is filled, because getCount
            	// reads arraySelect.size().
            	listMenu = (ListView) findViewById(R.id.list_menu);
                adapter = new MenuAdapter();
                listMenu.setAdapter(adapter);
            }
        }
	}
	private class MenuAdapter extends BaseAdapter{

		private LayoutInflater mLayoutInflater;
		
		MenuAdapter(){
			mLayoutInflater = LayoutInflater.from(getApplicationContext());
		}
		@Override
		public int getCount() {
			return arraySelect.size();
		}

		@Override
		public Object getItem(int position) {
			return arraySelect.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows are identified by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			// A row is inflated only when no recycled view is offered. Its holder is cached in the
			// view tag so later binds skip findViewById.
			if(convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.row_menu, parent, false);
				
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_option);
				holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_precio);
				
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Joins the three text columns, e.g. "Pasta", "Salsa", "Queso" becomes "Pasta, Salsa,
			// Queso". A missing value is concatenated as "null".
			holder.tvName.setText(arraySelect.get(position).get("renglon1_carta_servicios_cliente") +", "+ arraySelect.get(position).get("renglon2_carta_servicios_cliente") + ", "+arraySelect.get(position).get("renglon3_carta_servicios_cliente"));
			// Prefixes the price, e.g. "12.50" is shown as "$ 12.50".
			holder.tvDescription.setText("$ " + arraySelect.get(position).get("precio_carta_servicios_cliente"));
			return convertView;
		}
		
		class ViewHolder{
			TextView tvName, tvDescription;
		}
	}
}
