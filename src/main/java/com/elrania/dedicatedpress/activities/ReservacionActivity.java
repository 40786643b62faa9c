/*
 * Lets a signed-in guest reserve a service. onCreate sends guests without an id_huesped to
 * MainActivity, fills a 14-day date spinner and, through showService, a half-hour time spinner
 * built from the service's hours. The service's fields come from the intent extras. When only
 * idServ arrived, a ConsultServiceInfoTask first writes those fields into the same extras. The
 * send button posts a "040" request through AsyncTaskSend, which reports the outcome in tv_estado
 * and in a toast.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.task.ConsultServiceInfoTask;
import com.elrania.dedicatedpress.utilities.Utilities;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A guest's reservation of a service: a date and a time (within the service's hours when it has
 * them) sent to the server.
 */
public class ReservacionActivity extends Activity {

	private Spinner sp_fecha, sp_hora;
	private TextView tv_estado;
	private Bundle extras;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// The stored default "0" means no guest has signed in; finish and return stop setup before
		// any layout exists.
		if (Integer.parseInt(prefs.getString("id_huesped", "0")) == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("leyenda", "1");
			startActivity(intent);
			finish();
			return;
		}
		setContentView(R.layout.activity_reservacion);
		extras = getIntent().getExtras();

		((TextView) findViewById(R.id.tv_fecha)).setText(prefs.getString("et_date", ""));
		((TextView) findViewById(R.id.tv_time)).setText(prefs.getString("et_time", ""));
		tv_estado = (TextView) findViewById(R.id.tv_estado);

		ArrayList<String> fechas = new ArrayList<String>();
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Covers today plus the next 13 days; cal moves one day after each entry, so the first
		// item is today's date.
		for (int i = 0; i < 14; i++, cal.add(Calendar.DAY_OF_MONTH, 1)) {
			fechas.add(sdf.format(cal.getTime()));
		}
		sp_fecha = (Spinner) findViewById(R.id.sp_fecha);
		sp_fecha.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, fechas));

		sp_hora = (Spinner) findViewById(R.id.sp_hora);
		if (extras.getString("idServ") != null && extras.getString("nombre_servicio") == null) {
			// Opened from a notification with the service's id alone: the rest comes from the server.
			new ConsultServiceInfoTask(this) {
				@Override
				protected void onPostExecute(JSONObject service) {
					if (service == null) {
						Toast.makeText(ReservacionActivity.this, "Sin resultados", Toast.LENGTH_SHORT).show();
						return;
					}
					// RESERVATION is inherited from ConsultServiceInfoTask; copying its fields
					// into extras lets showService and the send button read them exactly as if
					// they had arrived as intent extras. This override replaces the base
					// onPostExecute, so the service-screen views are not touched.
					for (String key : RESERVATION) {
						extras.putString(key, service.optString(key));
					}
					showService();
				}
			}.execute(Utilities.getClienteIdr(this), prefs.getString("idioma_idr", "0"), extras.getString("idServ"), "2");
		} else {
			showService();
		}

		Button enviar = (Button) findViewById(R.id.bt_enviar);
		enviar.setText(prefs.getString("reser", ""));
		enviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A local_reservation extra wins; without one, as on the notification path, the
				// stored preference is used.
				String local = extras.getString("local_reservation", prefs.getString("local_reservation", ""));
				// Fields in order: code 040, client, guest, service id, chosen date, chosen time,
				// tipo, local, notification id. Missing extras become empty fields through text.
				new AsyncTaskSend().execute("040|" + Utilities.getClienteIdr(ReservacionActivity.this) + "|"
						+ Utilities.getIdHuesped(ReservacionActivity.this) + "|" + text("id_servicio") + "|"
						+ sp_fecha.getSelectedItem() + "|" + sp_hora.getSelectedItem() + "|" + text("tipo") + "|"
						+ local + "|" + text("id_notifiacion"));
			}
		});
	}

	/** The service's name, text and the times it offers. */
	private void showService() {
		((TextView) findViewById(R.id.tv_servicio)).setText(text("nombre_servicio"));
		TextView texto = (TextView) findViewById(R.id.tv_texto_reservacion);
		texto.setText(text("texto_reservacion"));
		// Only six hex digits without "#" are accepted: "1A2B3C" becomes #1A2B3C, and anything
		// else keeps the layout's colour.
		if (text("texto_color_reservacion").matches("[0-9a-fA-F]{6}")) {
			texto.setTextColor(Color.parseColor("#" + text("texto_color_reservacion")));
		}
		// Half-hour times within the service's hours, or the whole day when it has none.
		int ini = minutes(text("horaini_reservacion"), 0);
		int fin = minutes(text("horafin_reservacion"), 23 * 60 + 30);
		if (fin < ini) {
			fin += 24 * 60; // hours past midnight, such as 18:00 to 01:00
		}
		ArrayList<String> horas = new ArrayList<String>();
		// Example: 18:00 to 01:00 gives ini 1080 and fin 60 + 1440 = 1500, so 15 entries from
		// "18:00" to "01:00", with the hour wrapped by % 24. With no hours the range is 0 to 1410,
		// giving 48 entries from "00:00" to "23:30". Equal start and end give a single time.
		for (int m = ini; m <= fin; m += 30) {
			horas.add(String.format("%02d:%02d", m / 60 % 24, m % 60));
		}
		sp_hora.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, horas));
	}

	private String text(String key) {
		String value = extras.getString(key);
		// org.json's optString turns a JSON null into the text "null", so that text is treated
		// like a missing value.
		return value == null || value.equals("null") ? "" : value;
	}

	/** "HH:mm" as minutes of the day; the default when it is empty. */
	private static int minutes(String hora, int byDefault) {
		// Accepts "9:30" and "09:30:00", ignoring any third part; empty text falls back to the
		// default.
		if (!hora.matches("\\d{1,2}:\\d{2}.*")) {
			return byDefault;
		}
		String[] parts = hora.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	public class AsyncTaskSend extends AsyncTask<String, Void, String> {
		ProgressBar pb;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb = (ProgressBar) findViewById(R.id.pb_wait);
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			if (!Utilities.isNetwork(ReservacionActivity.this)) {
				return "0";
			}
			JSONObject json = Utilities.callService(getApplicationContext(), params[0]);
			// "0" means no network and is checked before calling; "2" means the server answered
			// respuesta "1"; "1" covers any other answer or none.
			return json != null && json.optString("respuesta").equals("1") ? "2" : "1";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			String message = result.equals("2") ? "Reserva realizada correctamente"
					: result.equals("1") ? "Sin resultados" : "Sin conexión a Internet";
			tv_estado.setText(message);
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}
}
