/*
 * Shows the option entries for one service as tappable rows and opens each entry's content when
 * tapped. onCreate reads the service id and background image from the Intent, loads the image and
 * starts AsyncTaskSelect. That task runs the query off the main thread, keeps the rows in
 * arraySelect, and then adds one TextView per row to linear_scroll_op. Each row's handler, built
 * by getListener, carries that row's image_pdf, link and tipo_id.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.utilities.Utilities;
import com.elrania.dedicatedpress.utilities.WebActivity;

import java.util.ArrayList;
import java.util.Dictionary;

public class SummaryMenuActivity extends Activity {
	private AQuery aquery;
	private ImageView fondo_summary;

	private TextView titulo_servicio;
	private ArrayList<Dictionary<String, String>> arraySelect;

	private ListView list_forecast;

	private String image_summary, id_servicio, cod;

	private LinearLayout linear_opciones, linear_scroll_op;

	private ScrollView scroll_opciones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_summary_menu);
		aquery = new AQuery(this);
		fondo_summary = (ImageView) findViewById(R.id.fondo_summary);
		titulo_servicio = (TextView) findViewById(R.id.titulo_servicio);
		linear_opciones = (LinearLayout) findViewById(R.id.linear_opciones);
		linear_scroll_op = (LinearLayout) findViewById(R.id.linear_scroll_op);
		scroll_opciones = (ScrollView) findViewById(R.id.scroll_opciones);

		// id_servicio is read again by getListener when action 4 opens MenuActivity.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			id_servicio = extras.getString("id_servicio");
			image_summary = extras.getString("imagen_menu");
		}

		new AQuery(this).id(R.id.fondo_summary_menu).image(
				getString(R.string.imageurl) + image_summary, false, false);
		// Rows are limited to active entries for this service, the app-wide language from
		// HomeActivity and the client id from Utilities, sorted by orden. link is image_pdf for
		// tipo_id 1 or 2, url for tipo_id 3, and empty otherwise.
		new AsyncTaskSelect()
				.execute("select *, case tipo_id when 1 then image_pdf when 2 then image_pdf when 3 then url else '' end as link from carta_servicios_tipo_cliente where idstatus = 1 and id_servicio="
						+ id_servicio
						+ " and idioma_idr ="
						+ HomeActivity.idioma_idr
						+ " and cliente_idr = "
						+ Utilities.getClienteIdr(SummaryMenuActivity.this)
						+ " order by orden ");
	}

	/**
	 * Unlike SummaryActivity, none of these branches finish this screen, so Back returns to the
	 * list. action must be non-null because equals is called on it.
	 */
	private View.OnClickListener getListener(final String image_pdf,
			final String link, final String action) {

		return new View.OnClickListener() {
			public void onClick(View v) {
				// urlTipo defaults to 1. Only action 3 can change it; actions 1 and 2 set their
				// own values directly.
				String aux = "1";
				// Actions 1 and 2 both load image_pdf under the image base URL, sending urlTipo 2
				// and 1 respectively.
				if (action.equals("1")) {
					Uri imgUri = Uri.parse(getString(R.string.imageurl)
							+ image_pdf);
					Intent intent = new Intent(getBaseContext(),
							WebActivity.class);
					intent.putExtra("urlOpen", "" + imgUri);
					intent.putExtra("urlTipo", "2");
					startActivity(intent);
				}
				if (action.equals("2")) {
					Uri imgUri = Uri.parse(getString(R.string.imageurl)
							+ image_pdf);
					Intent intent = new Intent(getBaseContext(),
							WebActivity.class);
					intent.putExtra("urlOpen", "" + imgUri);
					intent.putExtra("urlTipo", "1");
					startActivity(intent);
				}
				// A link containing .pdf keeps urlTipo 1, and any other link, such as a plain web
				// page, gets 2.
				if (action.equals("3")) {
					Uri imgUri = Uri.parse(link);
					if (!link.contains(".pdf"))
						aux = "2";
					Intent intent = new Intent(getBaseContext(),
							WebActivity.class);
					intent.putExtra("urlOpen", "" + imgUri);
					intent.putExtra("urlTipo", aux);
					startActivity(intent);
				}
				// Action 4 opens MenuActivity for this screen's service id, not a value from the
				// row.
				if (action.equals("4")) {
					Intent intent = new Intent(getBaseContext(), MenuActivity.class);
					intent.putExtra("id_servicio", id_servicio);
					startActivity(intent);
				}
			}
		};
	}

	/**
	 * Status codes: 0 for no network, 1 for an empty result, and 2 when rows were stored in
	 * arraySelect. onPostExecute then reads those rows on the main thread.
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
			if (Utilities.isNetwork(SummaryMenuActivity.this)) {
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
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int screenHeight = metrics.heightPixels;

				// Each row is one sixth of the screen height tall, for example 320 px on a 1920 px
				// screen, and its text comes from carta_servicios_tipo_desc.
				for (int i = 0; i < arraySelect.size(); i++) {

					TextView textView = new TextView(SummaryMenuActivity.this);
					textView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							screenHeight / 6));
					textView.setText(""
							+ arraySelect.get(i).get("carta_servicios_tipo_desc"));
					textView.setTextColor(Color.WHITE);
					textView.setGravity(Gravity.CENTER);
					textView.setPadding(10, 30, 10, 30);
					textView.setTextAppearance(SummaryMenuActivity.this,
							R.style.SubMenuStyle);
					textView.setOnClickListener(getListener(arraySelect.get(i).get(
							"image_pdf"), arraySelect.get(i).get("link"),
							arraySelect.get(i).get("tipo_id")));
					linear_scroll_op.addView(textView);
					linear_scroll_op.setGravity(Gravity.CENTER);

				}
			}
		}
	}
}
