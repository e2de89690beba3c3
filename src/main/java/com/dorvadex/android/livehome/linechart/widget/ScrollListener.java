/*
 * Receives each new and previous scroll offset from MyHorizentalScrollView.
 */
package com.dorvadex.android.livehome.linechart.widget;

public interface ScrollListener {
	void onScrolled(MyHorizentalScrollView scrollView, int x, int y, int oldx,
			int oldy);
}
