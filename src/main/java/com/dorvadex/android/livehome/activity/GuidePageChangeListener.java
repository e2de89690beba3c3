/*
 * Keeps the guide's dot indicators in step with the pager. On each selection the selected dot gets
 * select_dot and every other dot gets unselect_dot. Scroll callbacks are ignored.
 */
package com.dorvadex.android.livehome.activity;

import android.support.v4.view.ViewPager;

import com.oem.android.ecold.R;

class GuidePageChangeListener implements
	ViewPager.OnPageChangeListener {

    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity guideactivity) {
        activity = guideactivity;
    }

    public void onPageSelected(int i) {
        for (int j = 0; j < activity.dots.length; j++) {
            activity.dots[i].setBackgroundResource(R.drawable.select_dot);
            if (i != j)
                activity.dots[j]
                	.setBackgroundResource(R.drawable.unselect_dot);
        }

    }

    public void onPageScrolled(int i, float f, int j) {
    }

    public void onPageScrollStateChanged(int i) {
    }
}
