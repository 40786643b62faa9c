/*
 * Shows a swipeable gallery of photos with a row of page dots. onCreate reads svcID, idioma_idr
 * and tipo_serv from the intent extras and starts PropFotosTask with them, handing it this
 * activity. setValuesPhoto takes a list of photo names, generaPV turns them into full URLs for the
 * ViewPager adapter, and addDots and selectDot keep one dot per page with the current page
 * highlighted.
 */
package com.elrania.dedicatedpress.activities;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.elrania.dedicatedpress.R;
import com.elrania.dedicatedpress.adapter.PagerAdapter;
import com.elrania.dedicatedpress.task.PropFotosTask;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends Activity{
	private static int NUM_PAGES;
	String[] imagesProp;
	private ArrayList<String> ImagesArray = new ArrayList<String>();
	private ViewPager mPager;
	private static int currentPage = 0;
	private List<ImageView> dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_galery);
		Bundle extras = getIntent().getExtras();
		String svcID = extras.getString("svcID");
		String idioma_idr = extras.getString("idioma_idr");
		String tipo_serv = extras.getString("tipo_serv");

		PropFotosTask task = new PropFotosTask(this);
		task.setActividad(this);
		task.execute(svcID, idioma_idr, tipo_serv);

	}

	private void generaPV(String[] listaFotos) {
		for (int i = 0; i < listaFotos.length; i++) {
			// Skips both a Java null and the literal text "null"; for {"a.jpg", null, "null",
			// "b.jpg"} two URLs are kept, each prefixed with R.string.imageurl.
			if (listaFotos[i] != null && !listaFotos[i].equals("null")) {
				String url = getString(R.string.imageurl);
				ImagesArray.add(url + listaFotos[i]);
			}
		}

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapter(ImageActivity.this, ImagesArray));
		// NUM_PAGES is set before addDots runs, because addDots creates exactly one dot per page
		// from it.
		NUM_PAGES = ImagesArray.size();


		addDots();

		// With no photos there are no dots, so the first dot is highlighted only when at least one
		// page exists.
		if(NUM_PAGES>0){
			selectDot(0);
		}

	}

	public void setValuesPhoto(int idg,String[] idimt) {
		imagesProp = idimt;
		generaPV(imagesProp);
	}

	public void addDots() {

		dots = new ArrayList<ImageView>();
		LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.dots);

		for (int i = 0; i < NUM_PAGES; i++) {
			ImageView dot = new ImageView(this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				dot.setImageDrawable(getResources().getDrawable(
						R.drawable.pager_dot_not_selected));
			} else {
				dot.setImageDrawable(getResources().getDrawable(
						R.drawable.pager_dot_not_selected));
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			dotsLayout.addView(dot, params);

			dots.add(dot);
		}

		// The listener moves the highlight each time a page becomes selected; the scroll callbacks
		// are not needed for the dots.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Redraws every dot so that only the one at idx uses the selected drawable; dots must already
	 * hold NUM_PAGES entries from addDots.
	 */
	public void selectDot(int idx) {
		Resources res = getResources();
		Drawable drawable = null;

		for (int i = 0; i < NUM_PAGES; i++) {
			if (i == idx){
				drawable = res.getDrawable(R.drawable.pager_dot_selected);
			}
			else {
				drawable = res.getDrawable(R.drawable.pager_dot_not_selected);
			}

			dots.get(i).setImageDrawable(drawable);
		}
	}
}
