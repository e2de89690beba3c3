/*
 * Supplies guide pages to the pager, one per entry in the activity's guideLayouts. Each page is
 * inflated on demand and removed when the pager discards it. The page view itself is the key
 * object, so isViewFromObject compares by identity. Only the guide_five layout gets its button
 * wired to the login listener.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oem.android.ecold.R;

class GuidePagerAdapter extends PagerAdapter {

	final GuideActivity activity;

	GuidePagerAdapter(GuideActivity guideactivity) {
		super();
		activity = guideactivity;
	}

	public int getCount() {
		return activity.guideLayouts.length;
	}

	public int getItemPosition(Object obj) {
		return super.getItemPosition(obj);
	}

	@SuppressLint("InflateParams")
	public Object instantiateItem(View view, int i) {

		// Inflated with a null parent and added to the pager by hand; its background is set before
		// it is attached.
		View view1 = activity.getLayoutInflater().inflate(activity.guideLayouts[i], null);
		activity.setGuideBackground(view1, i);
		((ViewPager) view).addView(view1);
		if (activity.guideLayouts[i] == R.layout.guide_five) {

			Button button = (Button) view1.findViewById(R.id.guide_five_bnt);
			if (button != null)
				button.setOnClickListener(new GuideLoginClickListener(this));
		}

		return view1;
	}

	public void restoreState(Parcelable parcelable, ClassLoader classloader) {
		super.restoreState(parcelable, classloader);
	}

	/**
	 * obj is the view returned by instantiateItem, so this undoes the addView there.
	 */
	public void destroyItem(View view, int i, Object obj) {
		((ViewPager) view).removeView((View) obj);
	}

	public void startUpdate(ViewGroup viewgroup) {
		super.startUpdate(viewgroup);
	}

	public void setPrimaryItem(ViewGroup viewgroup, int i, Object obj) {
		super.setPrimaryItem(viewgroup, i, obj);
	}

	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	public void finishUpdate(View view) {
		super.finishUpdate(view);
	}

}
