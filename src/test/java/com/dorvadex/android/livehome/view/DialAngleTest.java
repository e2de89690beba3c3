/*
 * Tests the mapping between a touch angle and a value on the two dial views. For each value the
 * test sets it, reads the angle field it produces, and moves the dial to another value. It then
 * sends a move at that angle and expects the original value back. The humidity dial also clears
 * and restores the shared PurifyScrollView.active flag around a press. The aircon dial is checked
 * across Celsius and Fahrenheit ranges, for conversion on a unit switch, for ignoring moves while
 * busy, and for the order of its listener reports.
 */
package com.dorvadex.android.livehome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.dorvadex.android.livehome.data.CountListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The dials map a drag angle onto their range and a value back onto the angle. Dials are 400 px
 * wide (centre 200,200) and are touched 150 px from the centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialAngleTest {

	/**
	 * Only the intrinsic size of the drawable matters to the dials; no shape is set.
	 */
	private static Drawable drawable(int size) {
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setIntrinsicWidth(size);
		drawable.setIntrinsicHeight(size);
		return drawable;
	}

	/** Angle in radians, clockwise from the top. */
	private static void touch(View dial, int action, double angle) {
		// Puts the touch 150 px from the centre at 200,200: angle 0 gives (200, 50) straight up,
		// and π/2 gives (350, 200) to the right.
		dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) (200 + 150 * Math.sin(angle)),
				(float) (200 - 150 * Math.cos(angle)), 0));
	}

	@Test
	public void humidityDialMapsAnglesToItsStepsAndBackInAnyActivity() {
		Context context = RuntimeEnvironment.getApplication();
		HumidityDialView dial = new HumidityDialView(context, drawable(400), drawable(400), drawable(40));
		for (int percent = 40; percent <= 80; percent += 5) {
			dial.setTemparature(percent);
			float angle = dial.angle;
			// Another value is set first so the move has to change the reading; that value is 60,
			// or 40 when the tested value is itself 60.
			dial.setTemparature(percent == 60 ? 40 : 60);
			// Scales the angle by 0.995 and adds 0.001 rad, so the touch lands slightly off the
			// exact angle; the same value must still be recovered.
			touch(dial, MotionEvent.ACTION_MOVE, angle * 0.995 + 0.001);
			// The reading is a step number, not a percentage: 40 % reads 22 and each further 5 %
			// adds one, so 80 % reads 30.
			assertEquals(22 + (percent - 40) / 5, dial.getTemperature());
		}

		// Any context will do: the touch flag lives on PurifyScrollView.
		touch(dial, MotionEvent.ACTION_DOWN, 1.0);
		// A press clears the flag and the release sets it again.
		assertFalse(PurifyScrollView.active);
		touch(dial, MotionEvent.ACTION_UP, 1.0);
		assertTrue(PurifyScrollView.active);
	}

	@Test
	public void airconDialCoversCelsiusAndFahrenheitAndReportsDragAndRelease() {
		TemperatureDialView dial = new TemperatureDialView(RuntimeEnvironment.getApplication(),
				drawable(400), drawable(400), drawable(40));
		final List<String> heard = new ArrayList<String>();
		dial.setTempratureListener(new CountListener() {
			public void onCountChanged(int count) {
				heard.add("changed " + count);
			}

			public void onCountReset(int count) {
				heard.add("reset " + count);
			}
		});
		int[][] ranges = { { 16, 32 }, { 61, 90 } };
		for (int[] range : ranges) {
			// Fahrenheit mode for the 61..90 range, Celsius for 16..32.
			dial.setTemperatureValueSwitch(range[0] == 61);
			for (int value = range[0]; value <= range[1]; value++) {
				dial.setTemparature(value);
				float angle = dial.angle;
				dial.setTemparature(value == range[0] ? range[1] : range[0]);
				touch(dial, MotionEvent.ACTION_MOVE, angle * 0.995 + 0.001);
				assertEquals(value, dial.getTemperature());
			}
		}
		dial.setTemperatureValueSwitch(false);
		dial.setTemparature(26);
		dial.setTemperatureValueSwitch(true);
		// 26 °C is 78.8 °F, and after the switch the dial reads 79.
		assertEquals(79, dial.getTemperature());

		heard.clear();
		// While busy, the move is ignored and the reading stays 79.
		dial.setBusy(true);
		touch(dial, MotionEvent.ACTION_MOVE, 1.0);
		assertEquals(79, dial.getTemperature());
		dial.setBusy(false);
		// A move at -1 rad, to the left of the top, followed by a release produces a reset report
		// and then a changed report, both with 69.
		touch(dial, MotionEvent.ACTION_MOVE, -1.0);
		touch(dial, MotionEvent.ACTION_UP, -1.0);
		assertEquals(List.of("reset 69", "changed 69"), heard);
	}
}
