/*
 * Lets the user pick the app language or log out. onCreate starts two AsyncTasks: AsyncTaskImage
 * reads an image name from the settings table and shows it blurred as the background, and
 * AsyncTaskSelect puts the client's languages and their titles on up to five TextViews, tagging
 * each with its language id and title. A tap either writes the id to the static
 * HomeActivity.idioma_idr and closes, when the activity was opened with extras, or saves it in the
 * "prefs" SharedPreferences and starts HomeActivity. Logout blanks the stored session values,
 * tries to end a stored chat session through ChatHelper and opens MainActivity.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.qb.ChatHelper;
import com.elrania.dedicatedpress.qb.QbDialogHolder;
import com.elrania.dedicatedpress.qb.SharedPreferencesUtil;
import com.elrania.dedicatedpress.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LanguageActivity extends Activity{
	private TextView tv_l1,tv_l2,tv_l3,tv_l4,tv_l5;
	private ImageView im_background;
	ImageButton tvLogout;
	/**
	 * Shared by all five language TextViews; it reads the id and title from the view tags set in
	 * AsyncTaskSelect, so it relies on those tags having been filled.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Any extras at all select this branch: the choice is handed back through the static
			// HomeActivity.idioma_idr field, and this screen closes without touching
			// SharedPreferences.
			if(getIntent().getExtras()!=null){
				HomeActivity.idioma_idr= ""+view.getTag(R.string.idioma_app).toString();
				finish();
			}else{
				String dedicatedpress="Mis periodicos";
				// Language id "1" keeps the fixed title "Mis periodicos"; any other id, such as
				// "2", uses the titulo tag taken from its own row.
				if( !view.getTag(R.string.idioma_app).toString().equals("1")) {
					dedicatedpress = view.getTag(R.string.idioma_tit).toString();
				}
				SharedPreferences settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// The three values are saved with commit, which writes synchronously, so they are
				// stored before HomeActivity starts.
				editor.putBoolean("isLanguageSelected", true);
				editor.putString("idioma_idr", ""+view.getTag(R.string.idioma_app).toString());
				editor.putString("periodico", ""+dedicatedpress);
				editor.commit();

				// finish only marks this activity to close, so the intent below still starts;
				// FLAG_ACTIVITY_CLEAR_TOP closes any activities above a HomeActivity already in
				// the task.
				finish();
				Intent intent = new Intent(LanguageActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("idioma_idr", ""+view.getTag(R.string.idioma_app).toString());
				intent.putExtra("periodico", ""+dedicatedpress);
				startActivity(intent);
			}

		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_language);
		im_background = (ImageView) findViewById(R.id.im_background);
		tv_l1 = (TextView) findViewById(R.id.tv_l1);
		tv_l2 = (TextView) findViewById(R.id.tv_l2);
		tv_l3 = (TextView) findViewById(R.id.tv_l3);
		tv_l4 = (TextView) findViewById(R.id.tv_l4);
		tv_l5 = (TextView) findViewById(R.id.tv_l5);
		tvLogout = (ImageButton) findViewById(R.id.tvLogout);

		AsyncTaskImage taskImage = new AsyncTaskImage();
		// Both tasks start at once and share the pb_wait bar, so whichever finishes first hides
		// it.
		taskImage.execute("select valor_setting from settings where id_setting =2");

		AsyncTaskSelect taskSelect = new AsyncTaskSelect();
		// Keeps only title rows with id_tit_pantalla = 4; ia.* supplies idioma_app_idr and
		// idioma_app_desc, which are read later together with titulo.
		taskSelect.execute("select ia.*,ta.titulo from idiomas_app ia, cliente_idiomas_app cia,titulos_app ta  where ia.idioma_app_idr = cia.idioma_idr and cliente_idr ="
				+ Utilities.getClienteIdr(getApplicationContext()) + " and ta.idioma_idr=ia.idioma_app_idr  and id_tit_pantalla=4 ");

		tvLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				// Each session key is overwritten with an empty string rather than removed, and
				// isLanguageSelected goes back to false.
				editor.putString("id_huesped", "");
				editor.putString("cliente_idr", "");
				editor.putString("idioma_idr","");
				editor.putBoolean("isLanguageSelected", false);
				editor.putString("nombre_huesped", "");
				editor.putString("cuarto_huesped", "");
				editor.putString("fecha_ingreso", "");
				editor.putString("fecha_egreso", "");
				editor.putString("password_huesped", "");
				editor.putString("idqblox_huesped", "");
				editor.putString("qb_appkey", "");
				editor.putString("qb_authkey", "");
				editor.putString("qb_authsec", "");
				editor.putString("qb_acckey", "");
				editor.commit();
				// Local chat user data and the dialog cache are cleared only when ChatHelper's
				// logout returns true; in either case the screen still moves on to MainActivity.
				if (SharedPreferencesUtil.hasQbUser()) {
					if (ChatHelper.getInstance().logout()) {
						SharedPreferencesUtil.removeQbUser();
						QbDialogHolder.getInstance().clear(); //clear session data
					}
				}

				Intent intent = new Intent(LanguageActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Fetches one setting value and loads it as the background; only the first row's valor_setting
	 * is used.
	 */
	public class AsyncTaskImage extends AsyncTask<String, Void, String> {

		ArrayList<Dictionary<String, String>> arraySelect;
		ProgressBar pb;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb = (ProgressBar)findViewById(R.id.pb_wait);
			pb.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (Utilities.isNetwork(LanguageActivity.this)) {
				arraySelect = Utilities.qry(getApplicationContext(), params[0]);

				if(arraySelect.size() > 0)
					result = "2";
				else
					result ="1";
			}else
				result="0";

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			if (result.equals("0")) {
				Toast.makeText(getApplicationContext(),
						"Sin conexión a Internet",
						Toast.LENGTH_SHORT).show();
			} else {
				if (result.equals("1")) {
					Toast.makeText(getApplicationContext(),
							"Sin resultados",
							Toast.LENGTH_SHORT).show();
				}else if (result.equals("2")) {
					String img = arraySelect.get(0).get("valor_setting");
					ImageView iv = (ImageView) findViewById(R.id.im_background);
					// The URL is R.string.imageurl followed by the setting value; Glide applies a
					// BlurTransformation before the image reaches the ImageView.
					Glide.with(LanguageActivity.this).load(getString(R.string.imageurl) + img).bitmapTransform(new BlurTransformation(LanguageActivity.this, 25, 2)).into(iv);


				}
			}
		}
	}


	/**
	 * Uses the same status codes as AsyncTaskImage ("0" no network, "1" no rows, "2" rows ready),
	 * but keeps its own arraySelect.
	 */
	public class AsyncTaskSelect extends AsyncTask<String, Void, String> {

		ArrayList<Dictionary<String, String>> arraySelect;
		ProgressBar pb;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb = (ProgressBar)findViewById(R.id.pb_wait);
			pb.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			if (Utilities.isNetwork(LanguageActivity.this)) {
				arraySelect = Utilities.qry(getApplicationContext(), params[0]);

				if(arraySelect.size() > 0)
					result = "2";
				else
					result ="1";
			}else
				result="0";

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			if (result.equals("0")) {
				Toast.makeText(getApplicationContext(),
						"Sin conexión a Internet",
						Toast.LENGTH_SHORT).show();
			} else {
				if (result.equals("1")) {
					Toast.makeText(getApplicationContext(),
							"Sin resultados",
							Toast.LENGTH_SHORT).show();
				}else if (result.equals("2")) {
					Log.i("size","-->"+arraySelect.size());
					// Row i fills tv_l(i+1) with idioma_app_desc and its tags; with 2 rows only
					// tv_l1 and tv_l2 get the listener, and rows past index 4 are not shown.
					for (int i= 0; i < arraySelect.size(); i++) {
						if(i == 0){
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
								tv_l1.setBackground(getResources().getDrawable(
										R.drawable.back));
							} else {
								tv_l1.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.back));
							}
							tv_l1.setText(""+arraySelect.get(i).get("idioma_app_desc"));
							// R.string.idioma_app and R.string.idioma_tit serve only as unique tag
							// keys, so one view can carry both the language id and the title.
							tv_l1.setTag(R.string.idioma_app,arraySelect.get(i).get("idioma_app_idr"));
							tv_l1.setTag(R.string.idioma_tit,arraySelect.get(i).get("titulo"));
							tv_l1.setOnClickListener(clickListener);
						}

						if(i == 1){
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
								tv_l2.setBackground(getResources().getDrawable(
										R.drawable.back));
							} else {
								tv_l2.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.back));
							}
							tv_l2.setText(""+arraySelect.get(i).get("idioma_app_desc"));
							tv_l2.setTag(R.string.idioma_app,arraySelect.get(i).get("idioma_app_idr"));
							tv_l2.setTag(R.string.idioma_tit,arraySelect.get(i).get("titulo"));
							tv_l2.setOnClickListener(clickListener);
						}

						if(i == 2){
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
								tv_l3.setBackground(getResources().getDrawable(
										R.drawable.back));
							} else {
								tv_l3.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.back));
							}
							tv_l3.setText(""+arraySelect.get(i).get("idioma_app_desc"));
							tv_l3.setTag(R.string.idioma_app,arraySelect.get(i).get("idioma_app_idr"));
							tv_l3.setTag(R.string.idioma_tit,arraySelect.get(i).get("titulo"));
							tv_l3.setOnClickListener(clickListener);
						}

						if(i == 3){
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
								tv_l4.setBackground(getResources().getDrawable(
										R.drawable.back));
							} else {
								tv_l4.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.back));
							}
							tv_l4.setText(""+arraySelect.get(i).get("idioma_app_desc"));
							tv_l4.setTag(R.string.idioma_app,arraySelect.get(i).get("idioma_app_idr"));
							tv_l4.setTag(R.string.idioma_tit,arraySelect.get(i).get("titulo"));
							tv_l4.setOnClickListener(clickListener);
						}

						if(i == 4){
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
								tv_l5.setBackground(getResources().getDrawable(
										R.drawable.back));
							} else {
								tv_l5.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.back));
							}
							tv_l5.setText(""+arraySelect.get(i).get("idioma_app_desc"));
							tv_l5.setTag(R.string.idioma_app,arraySelect.get(i).get("idioma_app_idr"));
							tv_l5.setTag(R.string.idioma_tit,arraySelect.get(i).get("titulo"));
							tv_l5.setOnClickListener(clickListener);
						}
					}
					// The logout button is shown only after languages have loaded; with no network
					// or no rows it stays as the layout defines it.
					tvLogout.setVisibility(View.VISIBLE);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						tvLogout.setBackground(getResources().getDrawable(
								R.drawable.botones_log));
					} else {
						tvLogout.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.botones_log));
					}
				}
			}
		}
	}
}
