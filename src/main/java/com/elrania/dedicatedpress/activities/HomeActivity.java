/*
 * Builds the guest home screen. On creation it reads branding colours, guest data and the language
 * from the "prefs" preferences, then signs in to chat. When the launching intent carries extras,
 * it starts four background queries through Utilities.qry. Those tasks store screen titles and
 * labels in preferences, load the logo and up to three background pictures that a Handler
 * cross-fades in a loop, and turn the service rows into buttons whose listeners open the matching
 * screen. It also refreshes the push token kept in a separate preferences file, starts the
 * notification count and, for a message id from the extras, the notification lookup. Fields such
 * as the drawables, td, paso, contImg and handler are shared between the tasks, their callbacks
 * and onDestroy.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.qb.ChatHelper;
import com.elrania.dedicatedpress.task.ConsultNotifOfPushTask;
import com.elrania.dedicatedpress.task.CountNotificationTask;
import com.elrania.dedicatedpress.utilities.Utilities;
import com.elrania.dedicatedpress.utilities.WebActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;

/**
 * Activity whose fixed tiles and generated buttons route the guest to the other screens; most of
 * its content arrives asynchronously after onCreate has returned.
 */
public class HomeActivity extends Activity {

	private ImageView im_logo, im_space, ajustes, im_clima, iV_notif;
	private TextView tv_name, tv_room, tv_periodicos, tv_reservations, tvWelcome;
	private ImageView tv_reservations_1, tv_periodicos_1;
	private LinearLayout linear_servicios, linear_bottom;
	private ScrollView scroll_servicios;
	/**
	 * rLNotif stays as the layout sets it unless the stored guest id is a positive number, in
	 * which case onCreate makes it visible.
	 */
	private RelativeLayout relAjustes, relPeriodicos, relReservaciones, rel_background, rLNotif;

	private SharedPreferences preferences;

	/**
	 * Each URL is the imageurl resource followed by a column of the client row; urlImg2 is
	 * replaced by urlImg3 when the second picture is missing.
	 */
	private String urlImg1, urlImg2, urlImg3;
	/**
	 * Only AsyncTaskCount writes this list; the other tasks declare their own arraySelect field,
	 * which hides this one inside them.
	 */
	private ArrayList<Dictionary<String, String>> arraySelect;
	/**
	 * contImg is the number of background pictures (1 to 3) worked out in AsyncTaskSelect2, paso
	 * is the step of the picture cycle (1 to 3), and screenW is the display width in pixels used
	 * as the AQuery target width.
	 */
	private int contImg, paso, screenW;

	/**
	 * bmp1 to bmp3 hold the background pictures for the cross-fade, and td is the transition
	 * currently installed on img between two of them.
	 */
	private Drawable bmp1, bmp2, bmp3;
	private TransitionDrawable td;
	private ImageView img;
	// Runs the pictures' cross-fade; its callbacks are dropped when the screen is destroyed.
	private Handler handler;
	/**
	 * Filled by AsyncTaskTitulos and read by the reservations and newspapers tiles; being static,
	 * the last loaded values outlive a single instance of this screen.
	 */
	public static String titRes, titAlertNP;

	/**
	 * Language id kept as text; it is concatenated into every query and parsed as an int to choose
	 * the newspaper label.
	 */
	public static String idioma_idr;
	/**
	 * cta_reservations is set by AsyncTaskCount; newsPappers holds the newspaper count shown for
	 * access type 2.
	 */
	private int cta_reservations, newsPappers;

	/**
	 * tipoAcceso ("1", "2" or "3") selects the service query and whether the newspapers tile is
	 * shown; tituloPeriodico starts as "Newspapper" and is replaced per language.
	 */
	private String tipoAcceso, tituloPeriodico;

	private Button btn_chat;

	/**
	 * Message id taken from the extras; a positive value makes onCreate call showDialog.
	 */
	String idMsg;
	String msg;


	/**
	 * Refreshes the newspaper count each time the screen comes back to the front, for example
	 * after returning from the newspapers list; the number comes from Utilities, not from a query
	 * here.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		tv_periodicos.setText("" + Utilities.getNewspaperCount());
	}

	/**
	 * The handler only exists once a cross-fade has started, so it is null with a single
	 * background picture or when the screen closes before the pictures finish loading.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crono);

		// The same "prefs" file is written by AsyncTaskSelect and AsyncTaskTitulos and holds
		// values saved by other screens, such as guest data and colours.
		preferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);

		Bundle bundle = getIntent().getExtras();


		// Prefixing "" keeps the value non-null; it is empty when no language was ever saved.
		idioma_idr = "" + preferences.getString("idioma_idr", "");

		linear_servicios = (LinearLayout) findViewById(R.id.linear_servicios);
		linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
		scroll_servicios = (ScrollView) findViewById(R.id.scrollView1);
		rel_background = (RelativeLayout) findViewById(R.id.rel_background);

		im_logo = (ImageView) findViewById(R.id.im_logo);
		im_space = (ImageView) findViewById(R.id.im_space);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_room = (TextView) findViewById(R.id.tv_room);
		tv_periodicos = (TextView) findViewById(R.id.tv_periodicos);
		tv_reservations = (TextView) findViewById(R.id.tv_reservations);
		tv_reservations_1 = (ImageView) findViewById(R.id.tv_reservations_1);
		tv_periodicos_1 = (ImageView) findViewById(R.id.tv_periodicos_1);
		ajustes = (ImageView) findViewById(R.id.textView3);
		tvWelcome = (TextView) findViewById(R.id.tv_welcome);
		im_clima = (ImageView) findViewById(R.id.im_clima);

		btn_chat = (Button) findViewById(R.id.btn_chat);



		tituloPeriodico = "Newspapper";

		relAjustes = (RelativeLayout) findViewById(R.id.rel_ajustes);
		relPeriodicos = (RelativeLayout) findViewById(R.id.rel_periodicos);
		relReservaciones = (RelativeLayout) findViewById(R.id.rel_reservaciones);
		rLNotif = (RelativeLayout) findViewById(R.id.rLNotif);

		// Colours are stored as hex digits without the '#', so "1a2b3c" becomes "#1a2b3c"; the
		// defaults are a black bottom bar and white title text.
		linear_bottom.setBackgroundColor(Color.parseColor("#"+preferences.getString("color_fondo", "000000")));

		tvWelcome.setTextColor(Color.parseColor("#"+preferences.getString("color_titulo", "ffffff")));
		tv_name.setTextColor(Color.parseColor("#"+preferences.getString("color_titulo", "ffffff")));
		tv_room.setTextColor(Color.parseColor("#"+preferences.getString("color_titulo", "ffffff")));

		// The guest id is fetched and parsed as an int; only a value above zero reveals the
		// notifications entry.
		if( Utilities.getIdHuesped(getApplicationContext()) != null && Integer.parseInt(Utilities.getIdHuesped(getApplicationContext())) > 0){
			Log.i("XXX","UUUU");
			rLNotif.setVisibility(View.VISIBLE);
		}

		relAjustes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomeActivity.this, LanguageActivity.class);
				startActivity(i);
			}
		});

		relPeriodicos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With zero newspapers, a dialog shows the titAlertNP text loaded by
				// AsyncTaskTitulos instead of opening the list.
				if(Utilities.getNewspaperCount() == 0) {
					AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this).create();
					alertDialog.setTitle("Prime Guest");
					alertDialog.setMessage("" + titAlertNP);
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}
				else {
					Intent i = new Intent(HomeActivity.this, MisPeriodicos.class);
					startActivity(i);
				}
			}
		});

		rLNotif.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomeActivity.this, NotificationActivity.class);
				// The notification screen receives a fixed title rather than a loaded one.
				i.putExtra("tit_res", "Notificaciones");
				startActivity(i);
			}
		});

		relReservaciones.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(HomeActivity.this, MyReservationActivity.class);
				// The reservations screen receives the title loaded into titRes.
				i.putExtra("tit_res", titRes);
				startActivity(i);
			}
		});

		im_clima.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(HomeActivity.this, ClimaActivity.class);
				startActivity(i);
			}
		});

		// Name and room come straight from preferences and are empty when not stored.
		tv_name.setText(preferences.getString("nombre_huesped", ""));
		tv_room.setText("" + preferences.getString("cuarto_huesped", ""));

		tipoAcceso = "" + preferences.getString("cliente_tipo_acceso", "");

		// Signs the chat helper in with the application keys and the guest's chat id and password
		// from preferences; missing values are passed as empty strings.
		ChatHelper.getInstance().signIn(getApplicationContext(), preferences.getString("qb_appkey", ""),
				preferences.getString("qb_authkey", ""),
				preferences.getString("qb_authsec", ""),
				preferences.getString("qb_acckey", ""),
				preferences.getString("idqblox_huesped", ""), preferences.getString("password_huesped", ""));

		// The width in pixels becomes the AQuery target width, so downloaded backgrounds are
		// scaled to the screen.
		screenW = 0;
		Point size = new Point();
		WindowManager w = getWindowManager();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			w.getDefaultDisplay().getSize(size);
			screenW = size.x;
		} else {
			Display d = w.getDefaultDisplay();
			screenW = d.getWidth();
		}

		// All queries run only when the activity was started with extras; without them no titles,
		// pictures or service buttons are loaded, and idMsg stays null.
		if(bundle != null){
			idMsg = bundle.getString("idMsg", "");
			// Requests twelve screen ids ordered ascending, so each title lands at a fixed
			// position that AsyncTaskTitulos reads by index.
			new AsyncTaskTitulos().execute("select id_tit_pantalla, titulo from titulos_app where idioma_idr ="+idioma_idr
					+" and id_tit_pantalla IN(4,17,19,43,7,8,9,10,38,39,48,47) order by id_tit_pantalla");
			// Loads every title for the language; AsyncTaskSelect saves them under "titles" and
			// sets the welcome text.
			new AsyncTaskSelect().execute("select id_tit_pantalla, titulo from titulos_app where idioma_idr = "+idioma_idr+" order by id_tit_pantalla");
			// Fetches the logo, its position and the three background pictures of the client row.
			new AsyncTaskSelect2().execute("select logo_cliente, posicion_logo_cliente, img_principal_cliente,img_principal_cliente_2, img_principal_cliente_3  from cliente where cliente_idr = "+Utilities.getClienteIdr(getApplicationContext()));

		    // For access type 2 the count is written into the tile, and the number is made visible
		    // only when above zero.
		    if( tipoAcceso.equals("2") ){

		    	newsPappers = Utilities.getNewspaperCount();

		        tv_periodicos.setText( "" + newsPappers);
		        if( newsPappers > 0){
		        	tv_periodicos.setVisibility(View.VISIBLE);
		        }
		     }

			Log.i("tipoAcceso", "-->"+tipoAcceso);

			// Language ids 1 to 5 pick the newspaper label embedded in the synthetic newspaper
			// row; any other id keeps "Newspapper".
			if( Integer.parseInt(idioma_idr) == 1){
				tituloPeriodico = "Periodicos";
			}

			if( Integer.parseInt(idioma_idr) == 2){
				tituloPeriodico = "Newspapers";
			}

			if( Integer.parseInt(idioma_idr) == 3){
				tituloPeriodico = "Jornais";
			}

			if( Integer.parseInt(idioma_idr) == 4){
				tituloPeriodico = "Journaux";
			}

			if( Integer.parseInt(idioma_idr) == 5){
				tituloPeriodico = "Zeitungen";
			}

			String qrySelect1 = "";

			// Access type 1 lists only the synthetic newspaper row: id -1, type 3, order 9997,
			// action 0, empty link and summary; its visible column is 0 when the client's access
			// type is 3.
			if(tipoAcceso.equals("1")){
				qrySelect1 = "select -1 as cliente_tipo_servicio_id, '"+tituloPeriodico
						+"' as cliente_tipo_servicio_desc, "
						+" case cliente_tipo_acceso when 3 then 0 else 1 end as visible, 3 type, 9997 as orden, 0 as accion, '' as link, '' as image_summary"
						+" from cliente where cliente_idr = "+Utilities.getClienteIdr(getApplicationContext())
						+"  ORDER BY type, orden";
			}

			if(tipoAcceso.equals("2")){
			
				// Unites three parts: private services of the groups the guest belongs to (fixed
				// order 9996, any language), public services in the current language, and the
				// synthetic newspaper row. Every part carries is_private, which the listener
				// forwards.
				qrySelect1 = " select cliente_tipo_servicio_id, cliente_tipo_servicio_desc, 1 visible, "
						+" case apply_to when 2 then 2 else 1 end as type, "
						+" 9996 as orden, tipo_id as accion, case tipo_id when 1 then image_pdf when 2 then image_pdf when 3 then url else '' end as link, "
						+" coalesce(case tipo_id when 5 then image_summary else '' end,'') as image_summary, is_private "
						
						+" from cliente_tipo_servicio where cliente_idr = "+Utilities.getClienteIdr(getApplicationContext())
						+" and idstatus = 1 and is_private = 1 "
						+" and identify in ( select idgrupo_privado \t\t\tfrom cliente_huesped ch \t\t\twhere ch.cliente_idr = "
						+Utilities.getClienteIdr(getApplicationContext())
						+" and ch.id_huesped = "+Utilities.getIdHuesped(getApplicationContext())+")"
						+" "
						
					    +" UNION "
					    
					    +" SELECT * FROM ("
						+"select cliente_tipo_servicio_id, cliente_tipo_servicio_desc, 1 visible, "
						+" case apply_to when 2 then 2 else 1 end as type, "
						+" orden, tipo_id as accion, case tipo_id when 1 then image_pdf when 2 then image_pdf when 3 then url else '' end as link, "
						+" coalesce(case tipo_id when 5 then image_summary else '' end,'') as image_summary, is_private "
					
						+" from cliente_tipo_servicio where cliente_idr = "+Utilities.getClienteIdr(getApplicationContext())
						+" and idioma_idr = "+idioma_idr+" and idstatus = 1 and is_private = 0 "
						+" ORDER BY type, orden) as a"
						
					  +" UNION "
					  +" select -1, '"+tituloPeriodico+"',"
					  +" case cliente_tipo_acceso when 3 then 0 else 1 end, 3 type, 9997, 0, '', '', 0 " 
					  +" from cliente where cliente_idr = "+Utilities.getClienteIdr(getApplicationContext())
					  +" "; 
					  
					  Log.i("QRY_HOME", "->"+qrySelect1);
			}
			
			if(tipoAcceso.equals("3")){
				// Access type 3 joins the public services in the language with the private ones
				// linked to this guest through cliente_huesped_tipo_servicio; there is no
				// newspaper row and no is_private column.
				qrySelect1 = "select cliente_tipo_servicio_id, cliente_tipo_servicio_desc, 1 visible, "										
						+" case apply_to when 2 then 2 else 1 end as type, "
						+" orden, tipo_id as accion, case tipo_id when 1 then image_pdf when 2 then image_pdf when 3 then url else '' end as link, "
						+" coalesce(case tipo_id when 5 then image_summary else '' end,'') as image_summary "
						+" from cliente_tipo_servicio where cliente_idr = "+Utilities.getClienteIdr(getApplicationContext())
						+" and idioma_idr = "+idioma_idr+" and idstatus = 1 and is_private = 0 "
						+" UNION "
						+" select cliente_tipo_servicio_id, cliente_tipo_servicio_desc, 1 visible, "
						+" case apply_to when 2 then 2 else 1 end as type, "
						+" orden, tipo_id as accion, case tipo_id when 1 then image_pdf when 2 then image_pdf when 3 then url else '' end as link, "
						+" coalesce(case tipo_id when 5 then image_summary else '' end,'') as image_summary "
						+" from cliente_tipo_servicio where cliente_idr = "+Utilities.getClienteIdr(getApplicationContext())
						+" and idioma_idr = "+idioma_idr+" and idstatus = 1 and is_private = 1 "
						+" and cliente_tipo_servicio_id in (select cliente_tipo_servicio_id from cliente_huesped_tipo_servicio where id_huesped = "+preferences.getString("id_huesped", "")+")"
						+" ORDER BY type, orden";

			

			}

			// For any other access type the query is still the empty string when it is handed to
			// AsyncTaskSelect3.
			new AsyncTaskSelect3().execute(qrySelect1);
		}

		// Encrypts a fixed request with the key, then escapes '+' as %2B and '/' as %2F and
		// removes newlines so the text fits in a URL; here the result is only written to the log.
		Utilities utilities = new Utilities();
		utilities.addKey("ENCRYPTION_KEY_PLACEHOLDER");
		String peticion = "095|9";
		String cifrada = utilities.encriptar(peticion);
		String cifradaUrl = cifrada.replaceAll("\\+", "%2B");
		cifradaUrl = cifradaUrl.replaceAll("\n+", "");
		cifradaUrl = cifradaUrl.replaceAll("\\/", "%2F");

		Log.i("CODE -->", ""+cifradaUrl);

		// getRegistrationId returns "" when no token is stored or it was saved under another app
		// version, and that empty value triggers the token request below.
		regid = getRegistrationId(getApplicationContext());

		Log.i("APP_TOKEN", "->"+regid);

		if (regid == null || regid.isEmpty()) {
			Log.d("Configuración", "Regenerando token");

			// Generar el nuevo token
			FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
				@Override
				public void onComplete(Task<InstanceIdResult> task) {
					if (task.isSuccessful()) {
						// Obtener el token de Firebase
						InstanceIdResult instanceIdResult = task.getResult();
						if (instanceIdResult != null) {
							String newToken = instanceIdResult.getToken();


							// Guardar el nuevo token
							storeRegistrationId(HomeActivity.this, newToken);
						} else {
							// Manejo del caso cuando el resultado es nulo
							Log.w(getClass().getSimpleName(), "No se ha generado el token");
						}
					} else {
						// Manejo del error si la tarea no fue exitosa
						Log.w(getClass().getSimpleName(), "No se ha generado el token");
					}
				}
			});
		}

		// The notification count task takes the client id first and the guest id second.
		String idHuesped = preferences.getString("id_huesped", "");
		String clienteIdr = Utilities.getClienteIdr(getApplicationContext());
		new CountNotificationTask(HomeActivity.this).execute(clienteIdr,
				idHuesped);

		// A message id such as "12" from the extras leads to showDialog; an empty id, "0" or a
		// negative id does nothing.
		if( idMsg != null && idMsg.length() > 0) {
			if (Integer.parseInt(idMsg) > 0) {
				showDialog(HomeActivity.this, idMsg);
			}
		}

		String showNewspaper = preferences.getString("show_newspaper", "");
		String showChat = preferences.getString("show_chat", "");

		Log.i("Bots", "->"+showNewspaper +" - "+showChat);


		// The newspapers tile is hidden only for access type 3 and shown for every other value.
		if (tipoAcceso != null) {
			if (!tipoAcceso.equals("3")) {
				relPeriodicos.setVisibility(View.VISIBLE);
			} else if (tipoAcceso.equals("3")) {
				relPeriodicos.setVisibility(View.GONE);
			}
		}

		// show_chat "1" shows the reservations tile and "0" hides it; any other value leaves the
		// layout default.
		if (showChat != null) {
			if (showChat.equals("1")) {
				relReservaciones.setVisibility(View.VISIBLE);
			} else if (showChat.equals("0")) {
				relReservaciones.setVisibility(View.GONE);
			}
		}

		}



	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Builds the click handler for one service row from its columns, all compared as strings.
	 * Action 5 opens the summary screen for any type. The type checks for 3 and 4 run only when
	 * the action is not 5. The newspaper row, with action "0" and type "3", skips every action
	 * branch and reaches the type 3 branch.
	 */
	private OnClickListener getListener(
			final String cliente_tipo_servicio_id, final String type,
			final String action, final String image_summary,
			final String cliente_tipo_servicio_desc, final String link, final String is_private) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("-->ACTION ", ""+action);
				Log.i("-->ACTION ", ""+type);


				// Action 1 and action 2 with type 1 both resolve the link against the imageurl
				// base; WebActivity receives urlTipo "2" for action 1 and "1" for action 2.
				if (action.equals("1") && type.equals("1")) {
					Uri uri = Uri.parse(getString(R.string.imageurl) + link);

					Intent intent = new Intent(getBaseContext(), WebActivity.class);
					intent.putExtra("urlOpen", ""+uri);
					intent.putExtra("urlTipo", "2");
					startActivity(intent);

				}

				if (action.equals("2") && type.equals("1")) {
					Uri uri = Uri.parse(getString(R.string.imageurl) + link);
					Intent intent = new Intent(getBaseContext(), WebActivity.class);
					intent.putExtra("urlOpen", ""+uri);
					intent.putExtra("urlTipo", "1");
					startActivity(intent);

				}

				// The link is used as is; urlTipo becomes "1" when it contains ".pdf", for example
				// ".../carta.pdf", and stays "2" otherwise.
				if (action.equals("3") && type.equals("1")) {
					Uri uri =Uri.parse(link);
					String tipoUrl = "2";

					if(link.contains(".pdf")){
						tipoUrl = "1";
					}

					Intent intent = new Intent(getBaseContext(), WebActivity.class);
					intent.putExtra("urlOpen", ""+uri);
					intent.putExtra("urlTipo", tipoUrl);
					startActivity(intent);

				}

				// Action 4 splits on type: type 2 opens the external services screen, and type 1
				// opens the service screen with the language, tipo_ser "1" and is_private.
				if (action.equals("4") && type.equals("2")) {
					Intent intent = new Intent(HomeActivity.this, ExternalServicesActivity.class);
					intent.putExtra("cliente_tipo_servicio_id", ""
							+ cliente_tipo_servicio_id);
					intent.putExtra("cliente_tipo_servicio_desc", ""
							+ cliente_tipo_servicio_desc);
					intent.putExtra("type", ""+ type);
					startActivity(intent);

				}

				if (action.equals("4") && type.equals("1")) {
					Intent intent = new Intent(HomeActivity.this,
							ServiceActivity.class);
					intent.putExtra("cliente_tipo_servicio_id", ""
							+ cliente_tipo_servicio_id);
					intent.putExtra("cliente_tipo_servicio_desc", ""
							+ cliente_tipo_servicio_desc);
					intent.putExtra("idioma_idr", ""+idioma_idr);
					intent.putExtra("tipo_ser", "1");
					intent.putExtra("is_private", is_private);

					startActivity(intent);
				}

				if (action.equals("5")) {
					Intent intent = new Intent(HomeActivity.this,
							SummaryActivity.class);
					intent.putExtra("cliente_tipo_servicio_id", ""
							+ cliente_tipo_servicio_id);
					intent.putExtra("image_summary", ""
							+ image_summary);
					intent.putExtra("cliente_tipo_servicio_desc", ""
							+ cliente_tipo_servicio_desc);
					intent.putExtra("is_private", is_private);
					
					startActivity(intent);
				} else if (type.equals("2")) {
					// type 2 only opens external services, handled above
				} else if (type.equals("3")) {

					// For the newspaper row, a stored non-zero guest id opens IdiomaActivity,
					// while a missing id (default "0") opens MainActivity with leyenda "1".
					if( Integer.parseInt(preferences.getString("id_huesped", "0")) != 0){
						Intent intent = new Intent(HomeActivity.this, IdiomaActivity.class);
						startActivity(intent);
					}
					else{
						Intent intent = new Intent(v.getContext(), MainActivity.class);
						intent.putExtra("leyenda", "1");
						startActivity(intent);
					}

				} else if (type.equals("4")) {
					Intent intent = new Intent(HomeActivity.this,
							LanguageActivity.class);
					intent.putExtra("fromhome", "1");
					startActivity(intent);
				}

			}
		};
	}

	/**
	 * Google Cloud Messaging
	 * */

	static final String TAG = "GCM";

	/**
	 * Push token read in onCreate; it is "" when absent or saved under an older app version.
	 */
	String regid;

	/**
	 * Returns true only when Google Play services are available. A recoverable error shows the
	 * library's dialog with request code 9000; otherwise it logs and finishes the activity. Both
	 * failure paths return false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						9000).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * A stored token is accepted only if it was saved with the current versionCode; the
	 * Integer.MIN_VALUE default makes a missing version differ from any installed versionCode.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString("registration_id_pg_hotelmatilda", "");

		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}

		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Reads versionCode for this app's own package; NameNotFoundException is rethrown unchecked.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Tokens live in a preferences file named after MainActivity's simple class name, separate
	 * from "prefs".
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		return getSharedPreferences(MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Saves the token together with the versionCode so that getRegistrationId drops it after an
	 * update; apply writes in the background.
	 */
	private void storeRegistrationId(Context context, String regid) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i("NOTIF", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id_pg_hotelmatilda", regid);
		editor.putInt("appVersion", appVersion);

		editor.apply();
	}

	// //////////////////////////////////////////////////////////////
	// ++++++++++++++++++++++ AsyncTask ++++++++++++++++++++++++++++
	// //////////////////////////////////////////////////////////////

	public class AsyncTaskSelect extends AsyncTask<String, Void, String> {

		/**
		 * Shares the pb_wait bar with AsyncTaskSelect2 and AsyncTaskSelect3; each task shows it on
		 * start and hides it when it finishes.
		 */
		ProgressBar pb;

		ArrayList<Dictionary<String, String>> arraySelect;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb = (ProgressBar) findViewById(R.id.pb_wait);
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			if (Utilities.isNetwork(HomeActivity.this)) {
				arraySelect = Utilities.qry(getApplicationContext(), params[0]);

				if (arraySelect.size() > 0) {
					return "2";
				} else {
					return "1";
				}
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			if (result.equals("0")) {
				Toast.makeText(getApplicationContext(),"Sin conexión a Internet", Toast.LENGTH_SHORT).show();
			} else if (result.equals("1")) {
				Toast.makeText(getApplicationContext(),"Sin resultados",Toast.LENGTH_SHORT).show();
			} else if (result.equals("2")) {

				// Joins the titles as id@@@title%%%, for example rows (4, "Hola") and (7, "Menú")
				// give "4@@@Hola%%%7@@@Menú%%%", and stores the result under "titles".
				StringBuilder titlesString = new StringBuilder();

				for (int x = 0; x < arraySelect.size(); x++) {

					titlesString.append(""+arraySelect.get(x).get("id_tit_pantalla"))
							.append("@@@")
							.append(""+arraySelect.get(x).get("titulo"))
							.append("%%%");

					// The welcome text is the title at position 4 in the id-ordered list.
					tvWelcome.setText(""+arraySelect.get(4).get("titulo"));

				}

				SharedPreferences.Editor prefsEditor = preferences.edit();
				prefsEditor.putString("titles", ""+ titlesString.toString());
				// commit writes synchronously on the main thread before the task ends.
				prefsEditor.commit();

			}

		}

	}

	/**
	 * Loads the client's logo and background pictures from the first row and, for more than one
	 * picture, starts the timed cross-fade.
	 */
	public class AsyncTaskSelect2 extends AsyncTask<String, Void, String> {

		ProgressBar pb;

		ArrayList<Dictionary<String, String>> arraySelect;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb = (ProgressBar) findViewById(R.id.pb_wait);
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			if (Utilities.isNetwork(HomeActivity.this)) {
				arraySelect = Utilities.qry(getApplicationContext(), params[0]);

				if (arraySelect.size() > 0) {
					return "2";
				} else {
					return "1";
				}
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			if (result.equals("0")) {
				Toast.makeText(getApplicationContext(),"Sin conexión a Internet", Toast.LENGTH_SHORT).show();
			} else if (result.equals("1")) {
				Toast.makeText(getApplicationContext(),"Sin resultados", Toast.LENGTH_SHORT).show();
			} else if (result.equals("2")) {
				AQuery aq = new AQuery(HomeActivity.this);

				// The logo is loaded without memory or file cache and without a target width.
				aq.id(im_logo).image( getString(R.string.imageurl) + arraySelect.get(0).get("logo_cliente"), false, false, 0, 0);

				// Logo position "1" hides the spacer image.
				if (arraySelect.get(0).get("posicion_logo_cliente").equals("1")) {
					im_space.setVisibility(View.GONE);
				}

				urlImg1 = getString(R.string.imageurl) + arraySelect.get(0).get("img_principal_cliente");
				urlImg2 = getString(R.string.imageurl) + arraySelect.get(0).get("img_principal_cliente_2");
				urlImg3 = getString(R.string.imageurl) + arraySelect.get(0).get("img_principal_cliente_3");

				// A column holding the text "null" means the picture is absent. With pictures 2
				// and 3 present, contImg is 3; with 2 absent and 3 present, it is 2 and urlImg2
				// takes the third URL; with both absent, it is 1.
				if (!arraySelect.get(0).get("img_principal_cliente_2").equals("null")) {
					contImg = 2;
					if (!arraySelect.get(0).get("img_principal_cliente_3").equals("null")) {
						contImg = 3;
					}
				}
				else{
					if (!arraySelect.get(0).get("img_principal_cliente_3").equals("null")) {
						contImg = 2;
						urlImg2 = urlImg3;
					}
					else{
						contImg = 1;
					}
				}

				// Downloads run in a chain, each started from the previous callback, with memory
				// and file cache and screenW as target width; only the first callback puts its
				// bitmap on the view.
				if(contImg > 1){
					img = (ImageView) findViewById(R.id.im_background);

					aq.id(R.id.im_background).image( urlImg1, true, true, screenW, 0, new BitmapAjaxCallback() {    
						@Override
						public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
							iv.setImageBitmap(bm);
							bmp1 = new BitmapDrawable(getResources(), bm);
							new AQuery(HomeActivity.this).id(R.id.im_background).image( urlImg2, true, true, screenW, 0, new BitmapAjaxCallback() {    
								@Override
								public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
									bmp2 = new BitmapDrawable(getResources(), bm);
									// The third download runs even when contImg is 2; bmp3 is used
									// only when contImg is above 2.
									new AQuery(HomeActivity.this).id(R.id.im_background).image( urlImg3, true, true, screenW, 0, new BitmapAjaxCallback() {    
										@Override
										public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
											bmp3 = new BitmapDrawable(getResources(), bm);
											// Starts at step 1 with a fade from picture 1 to 2.
											// Every 10000 ms the runnable starts a 3000 ms fade
											// and reposts itself. 3500 ms later, once the fade has
											// ended, the next pair is installed; its first picture
											// is the one just faded in, so the view looks
											// unchanged.
											paso = 1;
											td = new TransitionDrawable(new Drawable[] { bmp1, bmp2 });
											img.setImageDrawable(td);
											handler = new Handler(); 
											handler.postDelayed(new Runnable() { 
												@Override 
												public void run() { 
													td.startTransition(3000);
													handler.postDelayed(this, 10000);

													handler.postDelayed(new Runnable() {
														@Override
														public void run() {
															// With three pictures the pairs cycle (1,2), (2,3),
															// (3,1) and back to (1,2); with two they alternate
															// (1,2) and (2,1).
															if(paso == 1){
																paso = 2;

																if(contImg > 2){
																	td = new TransitionDrawable(new Drawable[] { bmp2, bmp3 });
																}
																else{
																	td = new TransitionDrawable(new Drawable[] { bmp2, bmp1 });	
																}

															}
															else{
																if(paso == 2){
																	if(contImg > 2){
																		paso = 3;
																		td = new TransitionDrawable(new Drawable[] { bmp3, bmp1 });
																	}
																	else{
																		paso = 1;
																		td = new TransitionDrawable(new Drawable[] { bmp1, bmp2 });
																	}
																}
																else{
																	paso = 1;
																	td = new TransitionDrawable(new Drawable[] { bmp1, bmp2 });
																}
															}

															img.setImageDrawable(td);
														}
													}, 3500);
												} 
											}, 10000); 
										}
									});
								}
							});
						}
					});
				}
				else{

					// A single picture is loaded once without caching, and no handler is created.
					aq.id(R.id.im_background).image( urlImg1, false, false);
				}

			}
		}
	}

	/**
	 * Turns each service row into a button appended to linear_servicios.
	 */
	public class AsyncTaskSelect3 extends AsyncTask<String, Void, String> {

		ProgressBar pb;

		ArrayList<Dictionary<String, String>> arraySelect;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb = (ProgressBar) findViewById(R.id.pb_wait);
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			if (Utilities.isNetwork(HomeActivity.this)) {
				arraySelect = Utilities.qry(getApplicationContext(), params[0]);

				if (arraySelect.size() > 0) {
					return "2";
				} else {
					return "1";
				}
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			if (result.equals("0")) {
				Toast.makeText(getApplicationContext(),"Sin conexión a Internet", Toast.LENGTH_SHORT).show();
			} else if (result.equals("1")) {
				Toast.makeText(getApplicationContext(),"Sin resultados", Toast.LENGTH_SHORT).show();
			} else if (result.equals("2")){

				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Each button is an eighth of the display height, for example 1920 px gives 240
				// px.
				int heightLin = metrics.heightPixels/8;

				for (int x = 0; x < arraySelect.size(); x++) {
					final Button button = new Button(HomeActivity.this);
					final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, heightLin); //(ancho, alto)
					// Margins are raw pixels: 5 on the left and right, 6 on top and 10 at the
					// bottom.
					layoutParams.setMargins(5, 6, 5, 10);
					button.setLayoutParams(layoutParams);

					String text = arraySelect.get(x).get(
							"cliente_tipo_servicio_desc");

					// The label that onCreate writes for language 1 gets its accent here.
					if(text.equals("Periodicos")){
						text = "Periódicos";
					}

					button.setText(text);
					button.setTextColor(Color.parseColor("#"+preferences.getString("color_titulo", "ffffff")));
					button.setTypeface(null, Typeface.NORMAL);
					button.setTextAppearance(HomeActivity.this, R.style.DescriptionTextStyle);
					button.setMaxLines(2);
					button.setMinLines(2);
					button.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
					button.setBackgroundColor(Color.parseColor("#a6a6a6"));
					// Alpha 232 out of 255 keeps the grey background mostly opaque.
					button.getBackground().setAlpha(232);

					// The listener captures this row's column values; a column absent from the row
					// yields whatever Dictionary.get returns for it.
					button.setOnClickListener(getListener(
							arraySelect.get(x).get("cliente_tipo_servicio_id"),
							arraySelect.get(x).get("type"),
							arraySelect.get(x).get("accion"),
							arraySelect.get(x).get("image_summary"),
							arraySelect.get(x).get("cliente_tipo_servicio_desc"),
							arraySelect.get(x).get("link"), arraySelect.get(x).get("is_private")));

					// Buttons are added in query order, and nothing clears the container, so each
					// run appends more rows.
					linear_servicios.addView(button);

				}


			}
		}

	}

	/**
	 * Loads the localized labels used by this screen and others; it shows no progress bar.
	 */
	public class AsyncTaskTitulos extends AsyncTask<String, Void, String> {

		ArrayList<Dictionary<String, String>> arraySelect;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			if (Utilities.isNetwork(HomeActivity.this)) {
				arraySelect = Utilities.qry(getApplicationContext(), params[0]);

				if (arraySelect.size() > 0) {
					return "2";
				} else {
					return "1";
				}
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equals("0")) {
				Toast.makeText(getApplicationContext(),"Sin conexión a Internet", Toast.LENGTH_SHORT).show();
			} else if (result.equals("1")) {
				Toast.makeText(getApplicationContext(),"Sin resultados",Toast.LENGTH_SHORT).show();
			} else if (result.equals("2")) {

				// With one row per id in ascending order, positions map to ids 0→4, 1→7, 2→8, 3→9,
				// 4→10, 5→17, 6→19, 7→38, 8→39, 9→43, 10→47 and 11→48; so titRes is the title for
				// id 19 and titAlertNP the one for id 43.
				titRes = arraySelect.get(6).get("titulo");
				titAlertNP = arraySelect.get(9).get("titulo");

				// Backslashes in the alert text are replaced with spaces.
				titAlertNP = titAlertNP.replaceAll("\\\\", " ");

				// Overwrites the language-based label chosen in onCreate with the loaded title for
				// id 4.
				tituloPeriodico = arraySelect.get(0).get("titulo");

				// This is the same "prefs" file the preferences field points to.
				SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = prefs.edit();

				// Each label is stored under a fixed key for other screens to read.
				prefsEditor.putString("menu", "" + arraySelect.get(1).get("titulo"));
				prefsEditor.putString("reser", "" + arraySelect.get(2).get("titulo"));
				prefsEditor.putString("et_date", "" + arraySelect.get(3).get("titulo"));
				prefsEditor.putString("et_time", "" + arraySelect.get(4).get("titulo"));
				prefsEditor.putString("no_chat_service", "" + arraySelect.get(5).get("titulo"));
				prefsEditor.putString("et_edo_c", "" + arraySelect.get(7).get("titulo"));
				prefsEditor.putString("et_edo_u", "" + arraySelect.get(8).get("titulo"));
				prefsEditor.putString("periodico", "" + arraySelect.get(0).get("titulo"));
				prefsEditor.putString("btn_notif_1", "" + arraySelect.get(10).get("titulo"));
				prefsEditor.putString("tit_notif_1", "" + arraySelect.get(11).get("titulo"));
				prefsEditor.commit();

			}

		}

	}

	/**
	 * Has no list of its own, so it fills the activity's arraySelect field.
	 */
	public class AsyncTaskCount extends AsyncTask<String, Void, String> {

		ProgressBar pb;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb = (ProgressBar) findViewById(R.id.pb_wait);
			pb.setVisibility(View.VISIBLE);			
		}

		@Override
		protected String doInBackground(String... params) {
			if (Utilities.isNetwork(HomeActivity.this)) {
				arraySelect = Utilities.qry(getApplicationContext(), params[0]);

				if (arraySelect.size() > 0) {
					return "2";
				} else {
					return "1";
				}
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			if (result.equals("0")) {
				Toast.makeText(getApplicationContext(),"Sin conexión a Internet", Toast.LENGTH_SHORT).show();
			} else if (result.equals("1")) {
				Toast.makeText(getApplicationContext(),"Sin resultados",Toast.LENGTH_SHORT).show();
			} else if (result.equals("2")) {

				for (int x = 0; x < arraySelect.size(); x++) {

					// Each row overwrites the count, so rows with cta 2 and 5 leave
					// cta_reservations at 5.
					cta_reservations = Integer.parseInt(arraySelect.get(x).get("cta"));

				}

			}

		}

	}

	/**
	 * Downloads three drawables from the URLs in params[0] to params[2] into bmp1 to bmp3, then
	 * runs the same picture cycle on a 7000 ms period.
	 */
	public class AsyncTaskFondos extends AsyncTask<String, Void, String> {

		ArrayList<Dictionary<String, String>> arraySelect;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			if (Utilities.isNetwork(HomeActivity.this)) {

				// Any failure is only printed; drawables not yet reached keep their earlier
				// values.
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 8;
					InputStream is1 = (InputStream) new URL(params[0]).getContent();
					bmp1 = Drawable.createFromStream(is1, "main1");
					InputStream is2 = (InputStream) new URL(params[1]).getContent();
					bmp2 = Drawable.createFromStream(is2, "main2");
					InputStream is3 = (InputStream) new URL(params[2]).getContent();
					bmp3 = Drawable.createFromStream(is3, "main3");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns "2" once the network check passes, whatever happened to the downloads.
				return "2";
			}
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The result is not checked here; the cycle starts a 3000 ms fade every 7000 ms and
			// swaps the pair 3500 ms after each fade starts, using contImg as AsyncTaskSelect2
			// left it.
			paso = 1;
			td = new TransitionDrawable(new Drawable[] {bmp1, bmp2 });
			img = (ImageView) findViewById(R.id.im_background);
			img.setImageDrawable(td);
			handler = new Handler(); 
			handler.postDelayed(new Runnable() { 
				@Override 
				public void run() { 
					td.startTransition(3000);
					handler.postDelayed(this, 7000);

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(paso == 1){
								paso = 2;

								if(contImg > 2){
									td = new TransitionDrawable(new Drawable[] { bmp2, bmp3 });
								}
								else{
									td = new TransitionDrawable(new Drawable[] { bmp2, bmp1 });	
								}

							}
							else{
								if(paso == 2){
									if(contImg > 2){
										paso = 3;
										td = new TransitionDrawable(new Drawable[] { bmp3, bmp1 });
									}
									else{
										paso = 1;
										td = new TransitionDrawable(new Drawable[] { bmp1, bmp2 });
									}
								}
								else{
									paso = 1;
									td = new TransitionDrawable(new Drawable[] { bmp1, bmp2 });
								}
							}

							img.setImageDrawable(td);
						}
					}, 3500);
				} 
			}, 7000); 


		}

	}
	
	/**
	 * Starts ConsultNotifOfPushTask with the client id, the guest id and the given id, in that
	 * order, using the given activity as the task's context.
	 */
	public void showDialog(Activity activity, String idoff){
		
		String idHuesped = preferences.getString("id_huesped", "");
		String clienteIdr = Utilities.getClienteIdr(getApplicationContext());
		new ConsultNotifOfPushTask(activity).execute(clienteIdr, idHuesped, idoff);
	}


}
