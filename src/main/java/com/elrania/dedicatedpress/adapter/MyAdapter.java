/*
 * Feeds a ViewPager with one page per image URL from the list given at construction. Each page
 * inflates the slide layout, and the URL is handed to AQuery for its image view. The page object
 * is the view itself: instantiateItem adds and returns it, destroyItem removes it, and
 * isViewFromObject matches them by equality.
 */
package com.elrania.dedicatedpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.elrania.dedicatedpress.R;

import java.util.ArrayList;

public class MyAdapter extends androidx.viewpager.widget.PagerAdapter {

	AQuery aQuery;

	private ArrayList<String> images;
	private LayoutInflater inflater;
	private Context context;
	
	
	public MyAdapter(Context context, ArrayList<String> images) {
		this.context = context;
		this.images=images;
		inflater = LayoutInflater.from(context);
		aQuery = new AQuery(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// The page count follows the list's current size, and a null list throws.
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View myImageLayout = inflater.inflate(R.layout.slide, view, false);
		ImageView myImage = (ImageView) myImageLayout
				.findViewById(R.id.image);
		String path_pic=images.get(position);
		aQuery.id(myImage).image(path_pic);
		view.addView(myImageLayout, 0);
		return myImageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

}
