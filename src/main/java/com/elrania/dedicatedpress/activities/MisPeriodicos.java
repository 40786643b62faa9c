/*
 * Pages through the files in the "primeguest" folder of external storage whose names contain
 * "pdf". Each file gets one FragmentPortadas page in a ViewPager, with a row of dot indicators
 * below. onCreate lists the folder, sets up the pager, stores the file count in NUM_PAGES, and
 * then builds the dots. addDots and selectDot both loop over NUM_PAGES and share the dots list.
 * addDots also attaches the page listener to pager, so pager must be set before it runs.
 */
package com.elrania.dedicatedpress.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrania.dedicatedpress.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class MisPeriodicos extends FragmentActivity {

	private ViewPager pager;
	private PagerAdapter adapter; 
	/**
	 * The page count shared by the dot methods; it stays 0 when the folder cannot be listed.
	 */
	private int NUM_PAGES = 0;
	/**
	 * Bare file names, not full paths; null when File.list fails.
	 */
	private String[] file;
	private List<ImageView> dots;
	private RelativeLayout backMis;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Remove title bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_periodicos);
		
		backMis = (RelativeLayout) findViewById(R.id.back_periodicos);
		SharedPreferences sp = getSharedPreferences("prefs", Context.MODE_PRIVATE);
	    // The stored color is hex without "#"; the default "000000" gives black.
	    backMis.setBackgroundColor(Color.parseColor("#"+sp.getString("color_fondo", "000000")));
		
		String path = Environment.getExternalStorageDirectory().toString()+"/primeguest";
		Log.d("Files", "Path: " + path);
		File directory = new File(path);
	
		file = directory.list(new FilenameFilter() {
	        @Override
	        public boolean accept(File dir, String name) {
	            // Any name containing "pdf" anywhere is accepted, e.g. "news.pdf" or
	            // "pdf_today.png".
	            return name.contains("pdf");

	        }
	    });
		
		// File.list returns null when the path is not a readable directory; in that case no pager
		// or dots are set up.
		if(file != null){
			adapter = new PagerAdapter(getSupportFragmentManager());  
			
			pager = (ViewPager) findViewById(R.id.pager_periodicos); 
			pager.setAdapter(adapter); 
			
			// NUM_PAGES is assigned before addDots because addDots loops over it.
			NUM_PAGES = file.length;
			addDots();
			
			// Highlights the first dot to match the pager's starting page 0.
			if(NUM_PAGES > 0)
				selectDot(0);
			
			for (int i = 0; i < file.length; i++) {
			      
			    Log.d("Files", "FileName:" + file[i]);
	
			}
		}
		
	}
	
	public void addDots() {
		dots = new ArrayList<ImageView>();
		LinearLayout container = (LinearLayout) findViewById(R.id.dots_news);

		for (int i = 0; i < NUM_PAGES; i++) {
			ImageView dot = new ImageView(this);

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				dot.setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_not_selected));
			} else {
				dot.setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_not_selected));
			}

			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The margins are in pixels: 5 on each side, so adjacent dots end up 10 pixels apart.
			params.setMargins(5, 0, 5, 0);

			container.addView(dot, params);
			dots.add(dot);
		}

		// Keeps the highlighted dot in step with swipes; this is why pager must already be
		// assigned.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	/**
	 * Marks only the dot at idx as selected and resets all the others. For example, with 3 pages
	 * and idx 1 the dots read not-selected, selected, not-selected.
	 */
	public void selectDot(int idx) {
		Resources res = getResources();
		for (int i = 0; i < NUM_PAGES; i++) {
			int drawableId = (i == idx) ? (R.drawable.pager_dot_selected) : (R.drawable.pager_dot_not_selected);
			Drawable drawable = res.getDrawable(drawableId);
			dots.get(i).setImageDrawable(drawable);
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
			// Passes the file name as the second argument with no row; PortadasPager passes a row
			// and a null name instead.
			FragmentPortadas fragment = new FragmentPortadas(null, file[position]);
		
			return fragment;
		}
		@Override
		public int getCount()
		{
			return file.length;
		}
	}
}
