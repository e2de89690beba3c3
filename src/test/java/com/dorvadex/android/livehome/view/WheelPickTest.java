/*
 * Drives a TimeWheelView filled from TimeOptions.values with raw touches. The wheel is measured at
 * 200 px wide with free height to learn one item's height, then dragged upward in six steps of 0.6
 * item. The test expects one changing report per whole item passed, start and end reports around
 * them, and the final index snapped on release. It then checks that a very long drag stops at the
 * last item, and that each label the adapter shows equals HourOptions.hours at the same index.
 */
package com.dorvadex.android.livehome.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The clock wheels: a drag picks an index, and the label the screen returns for that index is the
 * text the wheel showed there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelPickTest {

	private static void touch(View view, int action, float y) {
		// x stays at 50; only y matters to the vertical wheel.
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
	}

	/**
	 * Asks the adapter for a fresh view, with no view to reuse and no parent, and reads the text
	 * it shows.
	 */
	private static String shown(WheelView wheel, int index) {
		return ((TextView) wheel.getViewAdapter().getView(index, null, null)).getText().toString();
	}

	@Test
	public void dragPicksTheIndexWhoseLabelTheWheelShows() {
		Context context = RuntimeEnvironment.getApplication();
		TimeWheelView wheel = new TimeWheelView(context);
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(new ListWheelAdapter(Arrays.asList(TimeOptions.values), context));
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The measured height divided by the 5 visible items gives one item's height in px.
		int item = wheel.getMeasuredHeight() / 5;
		final List<String> heard = new ArrayList<String>();
		wheel.addChangingListener((TimeWheelChangeListener) (w, oldValue, newValue) -> heard.add(oldValue + ">" + newValue));
		wheel.addDragListener(new TimeWheelDragListener() {
			public void onScrollingStarted(WheelView w) {
				heard.add("start");
			}

			public void onScrollingFinished(WheelView w) {
				heard.add("end");
			}
		});

		// Up by 3.6 items: three whole items while dragging, the fourth on release.
		float y = 500;
		touch(wheel, MotionEvent.ACTION_DOWN, y);
		// Six moves of 0.6 item each add up to 3.6 items.
		for (int i = 0; i < 6; i++) {
			touch(wheel, MotionEvent.ACTION_MOVE, y -= item * 0.6f);
		}
		touch(wheel, MotionEvent.ACTION_UP, y);
		assertEquals(4, wheel.getCurrentItem());
		assertEquals(List.of("start", "0>1", "1>2", "2>3", "3>4", "end"), heard);
		// The screen looks up its value by indexing HourOptions.hours with the wheel index, so
		// index 4 must give "2.5".
		assertEquals("2.5", HourOptions.hours[wheel.getCurrentItem()]);

		// Far past the end stops at the last item.
		touch(wheel, MotionEvent.ACTION_DOWN, y);
		// A drag of 100 items, far beyond the length of the list.
		touch(wheel, MotionEvent.ACTION_MOVE, y - 100 * item);
		touch(wheel, MotionEvent.ACTION_UP, y - 100 * item);
		assertEquals(TimeOptions.values.length - 1, wheel.getCurrentItem());

		// Every index is compared, so a change to either table alone fails here.
		for (int i = 0; i < TimeOptions.values.length; i++) {
			assertEquals(shown(wheel, i), HourOptions.hours[i]);
		}
	}
}
