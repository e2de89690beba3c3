/*
 * Drives the two curve views with synthetic MotionEvents. Each test draws the chart once at full
 * size and enables editing. It then sets range and data, presses on a point, moves vertically and
 * releases. Finally it checks the edited list and the events the listeners put into heard, in
 * arrival order. The humidity test also presses away from any point and expects nothing to be
 * dragged.
 */
package com.dorvadex.android.livehome.linechart.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dorvadex.android.livehome.linechart.BaseChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The smart-box curves: a press finds the point under it, vertical moves step its value and stop
 * at the bounds the screen sets. Views are 1200x400: the plot spans x 50..1150 and y 40..350.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChartDragTest {

	/**
	 * Shared sink for touch states, selections and value changes, in the order they arrive; JUnit
	 * creates a new instance for each test, so it starts empty.
	 */
	private final List<Object> heard = new ArrayList<Object>();

	/**
	 * Draws once onto a bitmap of the view's size, so touches are tested against a plot laid out
	 * at 1200x400.
	 */
	private static void prepare(BaseChartView view) {
		view.setLayoutParams(new ViewGroup.LayoutParams(1200, 400));
		view.drawChart(new Canvas(Bitmap.createBitmap(1200, 400, Bitmap.Config.ARGB_8888)));
	}

	private static void touch(android.view.View view, int action, float x, float y) {
		// Down time, event time and meta state are 0. The event goes straight to onTouchEvent,
		// with no dispatch step.
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Spreads hours 0..23 over 1100 px from x 50; hour 5 gives 50 + 5500/23 ≈ 289.1.
	 */
	private static float x(int hour) {
		return 50 + 1100f * hour / 23;
	}

	@Test
	public void temperatureDragStepsTheHitPointUpToTheMaximum() {
		TemperatureChartView chart = new TemperatureChartView(RuntimeEnvironment.getApplication());
		prepare(chart);
		chart.setEditable(true);
		chart.setTemperatureRange(18.0, 32.0);
		// Copied into a LinkedList because Collections.nCopies returns an immutable list, and the
		// chart writes into this one.
		List<Double> data = new LinkedList<Double>(Collections.nCopies(24, 26.0));
		chart.setTemperatureData(data);
		chart.setOnTemperatureTouchDownUpListener(state -> heard.add(state));
		chart.setOnDispatchTemperatureDataListener(new TemperatureDataListener() {
			public void onDraggingChanged(boolean dragging) {
			}

			public boolean onValueSelected(int index, String time, double value) {
				heard.add(time + "=" + value);
				return true;
			}

			public boolean onValueChanged(double value) {
				return true;
			}
		});

		// 26 sits halfway up the 13..39 axis: y = 350 - 155
		touch(chart, MotionEvent.ACTION_DOWN, x(5) + 10, 195 - 10);
		// The press lands 10 px right of and 10 px above the point. Ten moves of 5 px then lift
		// the touch to y 135, and the value is expected to end clamped at the maximum 32.
		float y = 185;
		for (int i = 0; i < 10; i++) {
			touch(chart, MotionEvent.ACTION_MOVE, x(5), y -= 5);
		}
		touch(chart, MotionEvent.ACTION_UP, x(5), y);

		assertEquals(32.0, data.get(5), 0);
		// Hour 4 is untouched: only the point that was hit changes.
		assertEquals(26.0, data.get(4), 0);
		// Touch down reports true and touch up false, then one selection with the hour's time and
		// final value; onValueChanged adds nothing here.
		assertEquals(List.of(true, false, "05:00=32.0"), heard);
	}

	@Test
	public void humidityDragStepsByFiveDownToTheMinimumAndAMissDragsNothing() {
		HumidityChartView chart = new HumidityChartView(RuntimeEnvironment.getApplication());
		prepare(chart);
		chart.setEditable(true);
		chart.setHumidityRange(40, 75);
		List<Double> data = new LinkedList<Double>(Collections.nCopies(24, 50.0));
		chart.setData(data);
		chart.setOnDispatchHumidityDataListener(new HumidityDataListener() {
			public boolean onValueSelected2(int index, String time, double humidity) {
				heard.add(time + "=" + humidity);
				return true;
			}

			public boolean onValueChanged2(double humidity) {
				heard.add(humidity);
				return true;
			}

			public void onDraggingChanged2(boolean dragging) {
			}
		});

		// The plot ends 20 px earlier (offset -20), so hour 23 is at x 1150; 50 of 0..100 at y 195.
		touch(chart, MotionEvent.ACTION_DOWN, 1150, 195);
		// Five moves of 5 px down bring only three change reports, 50, 45 and 40: the value steps
		// by 5 and stops at the minimum, so the last two moves report nothing.
		float y = 195;
		for (int i = 0; i < 5; i++) {
			touch(chart, MotionEvent.ACTION_MOVE, 1150, y += 5);
		}
		touch(chart, MotionEvent.ACTION_UP, 1150, y);
		assertEquals(40.0, data.get(23), 0);
		assertEquals(List.of(50.0, 45.0, 40.0, "23:00=40.0"), heard);

		// With 50 at y 195 on the 0..100 scale, 40 sits near y 226, so a press at y 100 misses the
		// point and the moves that follow must change nothing.
		heard.clear();
		touch(chart, MotionEvent.ACTION_DOWN, 1150, 100);
		touch(chart, MotionEvent.ACTION_MOVE, 1150, 50);
		touch(chart, MotionEvent.ACTION_UP, 1150, 50);
		assertEquals(40.0, data.get(23), 0);
		// Selection strings may still be recorded; only Double change reports are ruled out.
		assertFalse(heard.stream().anyMatch(o -> o instanceof Double));
	}
}
