/*
 * Shows the day's newspaper covers for the current client and language in a ViewPager. onCreate
 * reads the language id from the intent and applies the background color from preferences. It then
 * chooses today's or tomorrow's date by the current hour and runs the cover query on
 * AsyncTaskSelect. The task stores the rows in arraySelect and returns a status code. The
 * PagerAdapter is built only when rows exist, and it makes one FragmentPortadas page per row.
 */
package com.elrania.dedicatedpress.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.utilities.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.GregorianCalendar;

public class PortadasPager extends FragmentActivity {
	
	private ViewPager pager;
	private PagerAdapter adapter; 
	private ArrayList<Dictionary<String, String>> arraySelect;
	/**
	 * Stays null without extras, in which case the query text contains "null" for the language.
	 */
	private String idioma_idr;
	private RelativeLayout backPortadas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Remove title bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_portadas_pager);
		
		backPortadas = (RelativeLayout) findViewById(R.id.back_portadas);
		
		Bundle b = getIntent().getExtras();
        if(b != null){
        	idioma_idr = b.getString("idioma_idr");
        }
        SharedPreferences sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The stored color is hex without "#"; the default "000000" gives black.
        backPortadas.setBackgroundColor(Color.parseColor("#"+sp.getString("color_fondo", "000000")));
        
        Date horaActual = new Date();
        Calendar c = GregorianCalendar.getInstance();
        c.setTime(horaActual);
        
        // The hour is in the range 0 to 23.
        int hora = c.get(Calendar.HOUR_OF_DAY);
        
        // From 19:00 on, tomorrow's edition is requested. For example, 18:45 gives hour 18 and
        // uses getDateNow, while 19:05 gives hour 19 and uses getDateNowPlusOne.
        if(hora>18)
        	new AsyncTaskSelect().execute("select url_imagen, pdf_url, p.pdf_url from pdfs_portada pi, idiomas i, pdfs p "+
        															"where p.cliente_idr = "+Utilities.getClienteIdr(PortadasPager.this)+" and p.pdf_fecha = '"+Utilities.getDateNowPlusOne()+"' "+
        															"and pi.idioma_idr = "+idioma_idr+" "+
        															"and pi.idioma_idr = i.idioma_idr "+
        															"and p.pdf_idioma = i.idioma_pdf");
        else
        	new AsyncTaskSelect().execute("select url_imagen, pdf_url, p.pdf_url from pdfs_portada pi, idiomas i, pdfs p "+
																"where p.cliente_idr = "+Utilities.getClienteIdr(PortadasPager.this)+" and p.pdf_fecha = '"+Utilities.getDateNow()+"' "+
																"and pi.idioma_idr = "+idioma_idr+" "+
																"and pi.idioma_idr = i.idioma_idr "+
																"and p.pdf_idioma = i.idioma_pdf");
	}
	/**
	 * Returns the same status codes as the other list screens: "0" offline, "1" empty, "2" rows
	 * ready.
	 */
	public class AsyncTaskSelect extends AsyncTask<String, Void, String>{

		ProgressBar pb;
		
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            // pb stays set for onPostExecute, which hides it.
            pb.setVisibility(View.VISIBLE);
        }
		@Override
		protected String doInBackground(String... params) {
			
			if(Utilities.isNetwork(PortadasPager.this)){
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
            }else if(result.equals("2")){
            	// The adapter is created only after arraySelect holds rows, because getCount and
            	// getItem read it.
            	adapter = new PagerAdapter(getSupportFragmentManager());  
    			
    			// This layout uses the same pager id, pager_periodicos, as MisPeriodicos.
    			pager = (ViewPager) findViewById(R.id.pager_periodicos); 
    			pager.setAdapter(adapter); 
            }
        }
	}
	private class PagerAdapter extends FragmentPagerAdapter
	{
		public PagerAdapter(FragmentManager fm)
		{
			super(fm);
		}
		@Override
		public Fragment getItem(int position)
		{
			// Passes the row with a null file name, the opposite of how MisPeriodicos calls it.
			FragmentPortadas fragment = new FragmentPortadas(arraySelect.get(position), null);
		
			return fragment;
		}
		@Override
		public int getCount()
		{
			// The page count equals the number of cover rows returned.
			return arraySelect.size();
		}
	}
}
