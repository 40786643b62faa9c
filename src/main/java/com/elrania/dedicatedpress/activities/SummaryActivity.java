/*
 * Shows the sub-services of one service as a vertical list of tappable rows and routes each tap by
 * the row's type. onCreate takes the service id, description and background image from the
 * launching Intent, then starts AsyncTaskSelect with a query built from them. The task fetches
 * rows off the main thread, stores them in arraySelect and, back on the main thread, adds one
 * TextView per row to linear_opciones. Each row's click handler comes from getListener, which
 * captures that row's values. Screens started with request code 123 also close this one when they
 * return RESULT_OK.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.utilities.Utilities;
import com.elrania.dedicatedpress.utilities.WebActivity;

import java.util.ArrayList;
import java.util.Dictionary;

public class SummaryActivity extends Activity {
	private AQuery aquery;
	private ImageView fondo_summary;

	private TextView titulo_servicio;
	private ArrayList<Dictionary<String, String>> arraySelect;

	private ListView list_forecast;

	private String image_summary, cliente_tipo_servicio_id,
			cliente_tipo_servicio_desc,idioma_idr, cod;

	private LinearLayout linear_opciones;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_summary);
		aquery = new AQuery(this);
		fondo_summary = (ImageView) findViewById(R.id.fondo_summary);
		titulo_servicio = (TextView) findViewById(R.id.titulo_servicio);
		linear_opciones = (LinearLayout) findViewById(R.id.linear_opciones);


		// The id, description, image and idioma_idr fields are set only when the Intent carries
		// extras.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cliente_tipo_servicio_id = extras
				.getString("cliente_tipo_servicio_id");
				image_summary = extras.getString("image_summary");
				cliente_tipo_servicio_desc = extras
				.getString("cliente_tipo_servicio_desc");
				// Language rule: a missing or "0" is_private flag uses the app-wide language from
				// HomeActivity, and any other value forces language "0".
				if(extras.getString("is_private") == null || extras.getString("is_private").equals("0"))
					idioma_idr = HomeActivity.idioma_idr;
				else
					idioma_idr = "0";

			Log.i("-->SUMMARY ", "" + image_summary);
			Log.i("-->SUMMARY ", "" + cliente_tipo_servicio_desc);
		}
		cod = "005C|" + cliente_tipo_servicio_id + "|"
				+ HomeActivity.idioma_idr;
		// encripta el token
		Utilities u = new Utilities();
		u.addKey("YOUR_ENCRYPTION_KEY");
		cod = u.encriptar(cod);
		Log.i("COD-->", cod);



		titulo_servicio.setText("" + cliente_tipo_servicio_desc);
		// The background image URL is the imageurl string resource followed by the image name from
		// the extras.
		new AQuery(this).id(R.id.fondo_summary).image(
				getString(R.string.imageurl) + image_summary, false, false);
		// The query adds derived columns to each row. type is 2 when apply_to is 2 and 1
		// otherwise, and accion copies tipo_id. link is image_pdf for tipo_id 1 or 2, url for
		// tipo_id 3, and empty otherwise. Only active rows (idstatus 1) in the chosen language are
		// returned, sorted by orden.
		new AsyncTaskSelect()
				.execute("select *, case apply_to when 2 then 2 else 1 end as type, " +
						"tipo_id as accion, " +
						"case tipo_id " +
						"when 1 then image_pdf " +
						"when 2 then image_pdf " +
						"when 3 then url else '' end as link  from cliente_subtipo_servicio where " +
						"cliente_tipo_servicio_id = " + cliente_tipo_servicio_id + " and idstatus = 1 and idioma_idr = "
						+ idioma_idr + " order by orden");
	}

	/**
	 * Builds the click handler for one row, capturing every value as a final so each row keeps its
	 * own data. The action and apply_to pairs checked below do not overlap, so at most one branch
	 * runs per tap. action must be non-null because equals is called on it; apply_to is read only
	 * when action is 4 or 6.
	 */
	private View.OnClickListener getListener(final String cliente_subtipo_servicio_id,
											 final String cliente_subtipo_servicio_desc, final String action, final String idioma_idr,
											 final String image_pdf, final String link, final String apply_to) {

		return new View.OnClickListener() {
			public void onClick(View v) {
				Log.i("action_type", "->" + action + " ->" + apply_to);
				// Action 4 with apply_to 1 opens ServiceActivity for the tapped sub-service,
				// passing its id under the service-id key with tipo_ser 2. Request code 123 lets
				// onActivityResult close this screen afterwards.
				if (action.equals("4") && apply_to.equals("1")){
						Intent i = new Intent(SummaryActivity.this, ServiceActivity.class);
						i.putExtra("cliente_tipo_servicio_id", "" + cliente_subtipo_servicio_id);
						i.putExtra("cliente_tipo_servicio_desc", "" + cliente_subtipo_servicio_desc);
						i.putExtra("idioma_idr", "" + idioma_idr);
						i.putExtra("tipo_ser", "2");
						startActivityForResult(i, 123);
				}
				// Action 4 with apply_to 2 passes this screen's own service id and description to
				// ExternalServicesActivity, not the row's values.
				if (action.equals("4") && apply_to.equals("2")){
					Intent i = new Intent(SummaryActivity.this, ExternalServicesActivity.class);
					i.putExtra("cliente_tipo_servicio_id", "" + cliente_tipo_servicio_id);
					i.putExtra("cliente_tipo_servicio_desc", "" + cliente_tipo_servicio_desc);
					i.putExtra("type", "2");
					startActivityForResult(i, 123);
				}
				// Actions 1 and 2 both open image_pdf under the image base URL in WebActivity and
				// differ only in urlTipo: action 1 sends 2 and action 2 sends 1. These two
				// branches and action 3 finish this activity after launching.
				if (action.equals("1")) {
					Uri source = Uri.parse(getString(R.string.imageurl)
							+ image_pdf);
					Intent intent = new Intent(getBaseContext(),
							WebActivity.class);
					intent.putExtra("urlOpen", "" + source);
					intent.putExtra("urlTipo", "2");
					startActivity(intent);
					finish();
				}
				if (action.equals("2")) {
					Uri imgUri = Uri.parse(getString(R.string.imageurl)
							+ image_pdf);
					Intent intent = new Intent(getBaseContext(),
							WebActivity.class);
					intent.putExtra("urlOpen", "" + imgUri);
					intent.putExtra("urlTipo", "1");
					startActivity(intent);
					finish();
				}
				// Action 3 opens the row's link as given. urlTipo is 1 when the link contains
				// .pdf, for example one ending in menu.pdf, and 2 otherwise.
				if (action.equals("3")) {
					Uri imgUri = Uri.parse(link);
					String aux = "2";
					if (link.contains(".pdf"))
						aux = "1";
					Intent intent = new Intent(getBaseContext(),
							WebActivity.class);
					intent.putExtra("urlOpen", "" + imgUri);
					intent.putExtra("urlTipo", aux);
					startActivity(intent);
					finish();
				}
				// Action 6 with apply_to 1 opens ImageActivity for the sub-service and leaves this
				// screen open.
				if (action.equals("6") && apply_to.equals("1")){
						Intent i = new Intent().setClass(SummaryActivity.this,ImageActivity.class);
						i.putExtra("svcID", cliente_subtipo_servicio_id);
						i.putExtra("idioma_idr", idioma_idr);
						i.putExtra("tipo_serv", "2");
						startActivity(i);
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from screens started with code 123 close this activity, and only on
		// RESULT_OK.
		if(requestCode==123 && resultCode == RESULT_OK) {
			finish();
		}
	}
	/**
	 * Runs the query passed as the first execute argument and reports a status string: 0 when
	 * there is no network, 1 when no rows come back, and 2 when rows were stored in arraySelect.
	 */
	public class AsyncTaskSelect extends AsyncTask<String, Void, String> {
		ProgressBar pb;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar is looked up here on the main thread, and onPostExecute hides it
			// again whatever the outcome.
			pb = (ProgressBar) findViewById(R.id.pb_wait);
			pb.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(String... arg0) {
			if (Utilities.isNetwork(SummaryActivity.this)) {
				arraySelect = Utilities.qry(getApplicationContext(), arg0[0]);
				if (arraySelect.size() > 0){
					return "2";
				}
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

				// Each row is a full-width TextView one sixth of the screen height tall, for
				// example 320 px on a 1920 px screen.
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int screenHeight = metrics.heightPixels;

				for (int i = 0; i < arraySelect.size(); i++) {
					Log.i("SERVI-->",
							""
									+ arraySelect.get(i).get(
											"cliente_subtipo_servicio_desc"));
					Log.i("SERVI-->",
							""
									+ arraySelect.get(i).get(
									"cliente_tipo_servicio_id"));
					TextView textView = new TextView(SummaryActivity.this);
					textView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, screenHeight / 6));
					textView.setText(""
							+ arraySelect.get(i).get(
									"cliente_subtipo_servicio_desc"));
					textView.setTextColor(Color.WHITE);
					textView.setGravity(Gravity.CENTER);
					textView.setPadding(10, 30, 10, 30);
					textView.setTextAppearance(SummaryActivity.this,
							R.style.SubMenuStyle);
					// The handler reads tipo_id and apply_to straight from the table columns
					// rather than the derived accion and type aliases. It also receives the
					// derived link.
					textView.setOnClickListener(getListener(
							arraySelect.get(i).get(
									"cliente_subtipo_servicio_id"),
									arraySelect.get(i).get(
											"cliente_subtipo_servicio_desc"), arraySelect
											.get(i).get("tipo_id"), idioma_idr,
											arraySelect.get(i).get("image_pdf"),
											arraySelect.get(i).get("link"),
									arraySelect.get(i).get("apply_to")));
					linear_opciones.addView(textView);
					linear_opciones.setGravity(Gravity.CENTER);
				}
			}
		}
	}
}
