/*
 * Shows a forecast list: load titles the screen with the stored cliente_nombre and starts
 * AsyncTaskSelect with a "050" request. The task fetches and flattens the rows off the main
 * thread, then fills list_forecast or shows a toast. ExternalServicesActivity reuses the whole
 * flow by overriding load.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The hotel's weather forecast, a day a row.
 */
public class ClimaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_clima);
		load((TextView) findViewById(R.id.titulo_servicio));
	}

	protected void load(TextView title) {
		title.setText(getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("cliente_nombre", ""));
		// The keys choose which row fields are shown and in what order.
		new AsyncTaskSelect("fecha", "descripcion", "temp_min", "temp_max")
				.execute("050|" + Utilities.getClienteIdr(this) + "|" + HomeActivity.idioma_idr);
	}

	/** Sends a coded request and lists the answer's rows, a row's values on one line. */
	public class AsyncTaskSelect extends AsyncTask<String, Void, ArrayList<String>> {
		ProgressBar pb;
		final String[] keys;

		public AsyncTaskSelect(String... keys) {
			this.keys = keys;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb = (ProgressBar) findViewById(R.id.pb_wait);
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			JSONObject json = Utilities.callService(getApplicationContext(), params[0]);
			if (json == null) {
				return null;
			}
			ArrayList<String> lines = new ArrayList<String>();
			JSONArray rows = json.optJSONArray("respuesta");
			for (int i = 0; rows != null && i < rows.length(); i++) {
				StringBuilder line = new StringBuilder();
				for (String key : keys) {
					// The separator depends on what is already on the line, so empty leading
					// values add nothing. For example, fecha "lun", descripcion "Sol", temp_min
					// "12" and temp_max "25" give "lun · Sol · 12 · 25"; with no fecha the line is
					// "Sol · 12 · 25".
					line.append(line.length() > 0 ? " · " : "").append(rows.optJSONObject(i).optString(key));
				}
				lines.add(line.toString());
			}
			return lines;
		}

		@Override
		protected void onPostExecute(ArrayList<String> lines) {
			super.onPostExecute(lines);
			pb.setVisibility(View.GONE);
			// null means the call failed or its reply could not be read; an empty list means the
			// reply had no respuesta rows.
			if (lines == null) {
				Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
			} else if (lines.isEmpty()) {
				Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
			} else {
				((ListView) findViewById(R.id.list_forecast)).setAdapter(new ArrayAdapter<String>(
						ClimaActivity.this, android.R.layout.simple_list_item_1, lines));
			}
		}
	}
}
