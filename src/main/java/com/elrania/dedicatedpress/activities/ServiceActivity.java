/*
 * Loads a list of services for one type or subtype and shows them as swipeable pages with a dot
 * indicator. onCreate works out the language from the extras, picks one of two queries by the
 * tipo_ser extra and hands it to AsyncTaskSelect, which runs it off the UI thread and stores the
 * rows in arraySelect. When rows arrive, onPostExecute creates the pager and PagerAdapter, sets
 * NUM_PAGES and then calls addDots and selectDot. Each row becomes one FragmentService page, built
 * with the screen width measured in onCreate. The home button reports RESULT_OK and closes the
 * activity.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;

public class ServiceActivity extends FragmentActivity {

	private PagerAdapter adapter;
	private ImageView goHome;
	/**
	 * Copied from the result size once the query returns rows and 0 until then, so selectDot loops
	 * zero times if it is called earlier.
	 */
	private int NUM_PAGES = 0;
	private ViewPager pager;
	private LinearLayout dotsContainer;
	/**
	 * One Dictionary per service row from Utilities.qry. It is written on the background thread in
	 * doInBackground and read later by onPostExecute and the adapter, which AsyncTask runs only
	 * after doInBackground has finished.
	 */
	private ArrayList<Dictionary<String, String>> arraySelect;
	/**
	 * Dots in page order; selectDot indexes it from 0 to NUM_PAGES-1, so it must hold exactly one
	 * dot per page.
	 */
	private List<ImageView> dots;
	/**
	 * Display width in pixels, measured once in onCreate and passed to every FragmentService page.
	 */
	private int screenW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service);

		goHome = (ImageView) findViewById(R.id.home);
		SharedPreferences prefs = getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		dotsContainer = (LinearLayout)findViewById(R.id.content_dots);
		// The preference holds a hex colour without the '#'. With nothing stored it becomes
		// "#000000", which is black, and a malformed value makes Color.parseColor throw
		// IllegalArgumentException.
		dotsContainer.setBackgroundColor(Color.parseColor("#"+prefs.getString("color_fondo", "000000")));
		goHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Marks the result as OK for the caller before the activity closes.
				setResultOkSoSecondActivityWontBeShown();
				ServiceActivity.this.finish();
			}
		});
		screenW = 0;
		Point point = new Point();
		WindowManager wm = getWindowManager();
		// Display.getSize needs API 13; older devices fall back to the older getWidth call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wm.getDefaultDisplay().getSize(point);
			screenW = point.x;
		} else {
			screenW = wm.getDefaultDisplay().getWidth();
		}

		// recibimos los parametros por bundle
		Bundle bundle = getIntent().getExtras();
		// Without extras no query is started, so no pages or dots are ever created.
		if (bundle != null) {
			// The language starts as the idioma_idr extra. When is_private is present and not "0"
			// it is forced to "0"; for example, is_private "1" with idioma_idr "3" queries
			// language 0.
			String lang = bundle.getString("idioma_idr");
			if (bundle.getString("is_private") != null) {
				if (bundle.getString("is_private").equals("0")) {
					lang = bundle.getString("idioma_idr");
				} else {
					lang = "0";
				}
			}

			// A tipo_ser of "1" filters on csi.cliente_tipo_servicio_id and also returns that
			// column, while any other value filters on csi.cliente_subtipo_servicio_id. Both
			// branches take the id from the cliente_tipo_servicio_id extra and order rows by
			// cs.orden.
			if (bundle.getString("tipo_ser").equals("1")) {
				// coalesce turns missing images, video and texts into '' and missing coordinates
				// into 0, so those columns always get a value in each row. The CASE column
				// idqblox_empleado is a GROUP_CONCAT of employee ids from the service's active
				// type-1 chat groups when its condition holds, and '' otherwise.
				String sql = "select cs.id_servicio, csi.cliente_tipo_servicio_id, cs.dia_servicio, cs.hora_servicio, csi.nombre_servicio, coalesce(cs.latitiud_servicio,0) as latitiud_servicio, coalesce(cs.longitud_servicio,0) as longitud_servicio, "
						+ " csi.descripcion_servicio, csi.ubicacion_servicio, cs.reserva_servicio, cs.menu_servicio, "
						+ "  coalesce(cs.imagen_servicio,'') as imagen_servicio, cs.correo_reserva_servicio, "
						+ "  coalesce(csi.imagen_menu,'') as imagen_menu, coalesce(csi.btn_menu,'') as btn_menu, "
						+ "  coalesce(cs.imagen_servicio_2,'') as imagen_servicio2, coalesce(cs.imagen_servicio_3,'') as imagen_servicio3, "
						+ " coalesce(cs.video_servicio,'') as video_servicio, coalesce(csi.btn_reservacion,'') as btn_reservacion, "
						+ " coalesce(csi.texto_reservacion,'') as texto_reservacion, coalesce(csi.texto_color_reservacion,'') as texto_color_reservacion, coalesce(csi.hora_reservacion,'') as hora_reservacion, "
						+ "coalesce(csi.horaini_reservacion,'') as horaini_reservacion, "
						+ " coalesce(csi.horafin_reservacion,'') as horafin_reservacion, "
						+ " coalesce(csi.horaini_chat,'') as horaini_chat, coalesce(csi.horafin_chat,'') as horafin_chat,  "
						+ " coalesce(idpblox_servicio,'') as idpblox_servicio, "
						+ " case when reserva_servicio = 3 || reserva_servicio = 0 then "
						+ "  coalesce((SELECT GROUP_CONCAT(idqblox_empleado) "
						+ "     FROM cliente_grupo_chat cgh, cliente_empleado ce "
						+ "    WHERE cgh.id_servicio = cs.id_servicio and cgh.grupo_tipo = 1 and cgh.grupo_status = 1 "
						+ "    and cgh.grupo_ocupante_id = ce.id_empleado),'') "
						+ "  else ''  end as idqblox_empleado "
						+ " from cliente_servicio cs, cliente_servicio_idioma csi where cs.id_servicio = csi.id_servicio "
						+ " and cs.cliente_idr = " + Utilities.getClienteIdr(this)
						+ " and csi.idioma_idr ="
						+ sqlInteger(lang)
						+ " "
						+ " and csi.cliente_tipo_servicio_id = " + sqlInteger(bundle.getString("cliente_tipo_servicio_id")) + " order by cs.orden ";
				// Results come back in onPostExecute on the UI thread, which is where the pager
				// gets built.
				AsyncTaskSelect task = new AsyncTaskSelect();
				task.execute(sql);

			} else {
				String sql = "select cs.id_servicio, cs.dia_servicio, cs.hora_servicio, csi.nombre_servicio, coalesce(cs.latitiud_servicio,0) as latitiud_servicio, coalesce(cs.longitud_servicio,0) as longitud_servicio, "
						+ " csi.descripcion_servicio, csi.ubicacion_servicio, cs.reserva_servicio, cs.menu_servicio, coalesce(cs.imagen_servicio,'') as imagen_servicio, "
						+ " coalesce(cs.imagen_servicio_2,'') as imagen_servicio2, coalesce(cs.imagen_servicio_3,'') as imagen_servicio3,"
						+ "coalesce(cs.video_servicio,'') as video_servicio, "
						+ " cs.correo_reserva_servicio,"
						+ " coalesce(csi.imagen_menu,'') as imagen_menu, coalesce(csi.btn_menu,'') as btn_menu, "
						+ " coalesce(csi.btn_reservacion,'') as btn_reservacion, "
						+ " coalesce(csi.texto_reservacion,'') as texto_reservacion, coalesce(csi.texto_color_reservacion,'') as texto_color_reservacion, coalesce(csi.hora_reservacion,'') as hora_reservacion, "
						+ " coalesce(csi.horaini_reservacion,'') as horaini_reservacion, "
						+ "coalesce(csi.horafin_reservacion,'') as horafin_reservacion, "
						+ " coalesce(csi.horaini_chat,'') as horaini_chat, coalesce(csi.horafin_chat,'') as horafin_chat,  "
						+ " coalesce(idpblox_servicio,'') as idpblox_servicio, "
						+ " case when reserva_servicio = 3 || reserva_servicio = 0 then  "
						+ " coalesce((SELECT GROUP_CONCAT(idqblox_empleado) "
						+ "     FROM cliente_grupo_chat cgh, cliente_empleado ce "
						+ "    WHERE cgh.id_servicio = cs.id_servicio and cgh.grupo_tipo = 1 and cgh.grupo_status = 1 "
						+ "    and cgh.grupo_ocupante_id = ce.id_empleado),'') "
						+ "  else ''  end as idqblox_empleado "
						+ " from cliente_servicio cs, cliente_servicio_idioma csi "
						+ " where cs.id_servicio = csi.id_servicio and cs.cliente_idr ="
						+ Utilities.getClienteIdr(this)
						+ " and csi.idioma_idr = "
						+ sqlInteger(lang)
						+ " and csi.cliente_subtipo_servicio_id ="
						+ sqlInteger(bundle.getString("cliente_tipo_servicio_id")) + " order by cs.orden";
				AsyncTaskSelect task = new AsyncTaskSelect();
				task.execute(sql);
			}
		}
	}

	/**
	 * Turns a value into an SQL integer literal by trimming it, parsing it as a long and printing
	 * it back, so " 42 " gives "42" and "007" gives "7". Null, empty, non-numeric or out-of-range
	 * input gives the literal null, and a comparison with null matches no rows in SQL.
	 */
	static String sqlInteger(String value) {
		if (value == null) {
			return "null";
		}
		try {
			return Long.toString(Long.parseLong(value.trim()));
		} catch (NumberFormatException e) {
			return "null";
		}
	}

	/**
	 * Adds one unselected dot per page to R.id.dots and registers a page listener so swiping moves
	 * the highlight. It needs pager and NUM_PAGES set first, as onPostExecute does, and a second
	 * call would append another set of dots to the layout.
	 */
	public void addDots() {
		dots = new ArrayList<ImageView>();
		LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.dots);


		for (int i = 0; i < this.NUM_PAGES; i++) {
			ImageView dot = new ImageView(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				dot.setImageDrawable(getResources().getDrawable(
						R.drawable.pager_dot_not_selected));
			} else {
				dot.setImageDrawable(getResources().getDrawable(
						R.drawable.pager_dot_not_selected));
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Margins are in pixels: 5 on the left and right, none above or below.
			params.setMargins(5, 0, 5, 0);

			dotsLayout.addView(dot, params);

			dots.add(dot);
		}

		// Only onPageSelected does anything; the two scroll callbacks are left empty.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				selectDot(position);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Redraws every dot so that idx gets the selected drawable and all others the unselected one.
	 * For example, idx 2 with 4 pages highlights the third dot, and an idx outside 0 to
	 * NUM_PAGES-1 leaves every dot unselected.
	 */
	public void selectDot(int idx) {
		Resources res = getResources();
		for (int i = 0; i < NUM_PAGES; i++) {
			int drawableId = 0;
			if (i == idx) {
				drawableId = R.drawable.pager_dot_selected;
			} else {
				drawableId = R.drawable.pager_dot_not_selected;
			}
			Drawable drawable = res.getDrawable(drawableId);
			dots.get(i).setImageDrawable(drawable);
		}
	}

	/**
	 * Runs the single query string given to execute and returns one of three codes: "0" for no
	 * network, "1" for no rows and "2" for rows stored in arraySelect. As an inner class it can
	 * reach the activity's views and fields.
	 */
	public class AsyncTaskSelect extends AsyncTask<String, Void, String> {

		ProgressBar pb;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar is looked up and shown on the UI thread before the background work
			// starts, and onPostExecute hides it again.
			pb = (ProgressBar) findViewById(R.id.pb_wait);
			pb.setVisibility(View.VISIBLE);
		}

		protected String doInBackground(String... params) {
			// Stays "0" when Utilities.isNetwork reports no network, in which case arraySelect is
			// not touched.
			String result = "0";
			if (Utilities.isNetwork(ServiceActivity.this)) {
				arraySelect = Utilities.qry(ServiceActivity.this.getApplicationContext(), params[0]);
				if (arraySelect.size() > 0)
					result = "2";
				else
					result = "1";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			// With no connection the only feedback is a toast, and the activity stays open with no
			// pages.
			if (result.equals("0"))
				Toast.makeText(ServiceActivity.this.getApplicationContext(),
						"Sin conexi\u00f3n a Internet", Toast.LENGTH_SHORT).show();
			else if (result.equals("1")) {
				// With no rows, the activity closes itself after the toast.
				Toast.makeText(ServiceActivity.this.getApplicationContext(),
						"Sin resultados", Toast.LENGTH_SHORT).show();
				finish();
			} else if (result.equals("2")) {
				// The order matters: pager must be assigned before addDots registers its listener,
				// and NUM_PAGES must be set before addDots creates the dots.
				adapter = new PagerAdapter(getSupportFragmentManager());
				pager = (ViewPager) findViewById(R.id.pager_services);
				pager.setAdapter(adapter);
				NUM_PAGES = arraySelect.size();
				addDots();
				if (NUM_PAGES > 0) {
					// Highlights the first dot to match the pager's starting page.
					selectDot(0);
				}
			}
		}

	}

	/**
	 * Sets RESULT_OK with an empty Intent on the parent activity when this one is embedded in one,
	 * and on itself otherwise.
	 */
	private void setResultOkSoSecondActivityWontBeShown() {
		final Intent intent = new Intent();
		if (getParent() == null) {
			setResult(Activity.RESULT_OK, intent);
		} else {
			getParent().setResult(Activity.RESULT_OK, intent);
		}

	}

	/**
	 * Builds one FragmentService page per row of arraySelect. FragmentPagerAdapter keeps the
	 * fragments it creates in the FragmentManager and calls getItem only for positions that do not
	 * have one yet.
	 */
	private class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new FragmentService(arraySelect.get(position), screenW);
		}

		@Override
		public int getCount() {

			// Matches NUM_PAGES and the number of dots, because all three are taken from the same
			// list.
			return arraySelect.size();

		}

	}

}
