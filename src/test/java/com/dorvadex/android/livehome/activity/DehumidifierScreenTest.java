package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.oem.android.ecold.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import appliance.ApplianceStandIn;

/**
 * The dehumidifier screen opened as the appliance list opens it, bound to the appliance service,
 * against the stand-in dehumidifier (its module at 127.0.0.2:8888): each command changes the
 * stand-in and a status reply shows it on the screen.
 */
public class DehumidifierScreenTest extends ControlScreenTestBase<DehumidifierSettingActivity> {
	static final String ID = "AEH-W4A1-0123456789CD";

	public DehumidifierScreenTest() {
		super(DehumidifierSettingActivity.class, ID);
	}

	/** What the list leaves behind: the signed-in user, the appliance's row and the bound service. */
	@Before
	public void setUp() throws Exception {
		// The base tearDown stops standIn and the services with no null check, so setUp must set
		// all of them before any test can fail.
		standIn = ApplianceStandIn.start("21:" + ID);
		signIn("dora", "Cellar", "DEHUMI00000001000000001", "dehumidifier");
		bindServices();
	}

	/** Waits until no refresh and no setting is pending, so the screen takes taps again. */
	@Override
	void settle() {
		// DehumidifierSettingActivity.appliance is static and stays null until a status has come,
		// so this waits for the first status as well as for pending work to finish.
		waitFor(() -> DehumidifierSettingActivity.appliance != null && !screen.refreshingFlag && screen.loadingStartTime == 0);
	}

	/** A manual refresh: the status query's reply is what the screen then shows. */
	void refresh() {
		// Settling first keeps the tap from landing while a refresh or setting is still pending;
		// settling after makes sure the query's reply is on screen.
		settle();
		press(R.id.airconset_title_manual_refresh);
		settle();
	}

	/** Drags the dial to a step of 20..30 (30..80 %). */
	void dial(int step) {
		View dial = screen.findViewById(R.id.dialview_dehumidity);
		// The dial's centre is taken as (r, r), where r is half the drawable's width, and touches
		// land 100 px from it.
		int r = screen.getResources().getDrawable(R.drawable.dehumidifier_middle).getIntrinsicWidth() / 2;
		double angle = -2.18 + (step - 20) * 0.436 + 0.01;
		float x = (float) (r + 100 * Math.sin(angle)), y = (float) (r - 100 * Math.cos(angle));
		long t = SystemClock.uptimeMillis();
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A seek bar dragged to progress and let go. */
	void bar(int id, int progress) {
		SeekBar bar = (SeekBar) screen.findViewById(id);
		bar.setProgress(progress);
		// setProgress never calls the listener's stop-tracking method, so it is called here
		// directly, as a finished drag would.
		screen.onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheDehumidifierSwitchesItAndARefreshReadsItBack() throws Exception {
		open();
		assertEquals(screen.getString(R.string.mode_normal), text(R.id.dehumidifier_show_run_mode));
		assertEquals(screen.getString(R.string.wind_auto), text(R.id.dehumidifier_show_wind_velocity));
		assertEquals("50", text(R.id.tv_humi));
		assertEquals("60%", text(R.id.dehumilifierset_title_show_indoor_temperature));
		assertEquals(screen.getString(R.string.not_set_timing), text(R.id.dehumidifier_show_open_timing));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dehumilifier_waterPump_layout).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.dehumilifier_error).getVisibility());
		assertFalse(screen.masterSwitch.isChecked());

		press(R.id.dehumilifierset_title_master_switch);
		holds(7, "1");
		// The set's acknowledgement ends the wait: no exit 40 s later.
		settle();
		// 41 s is just past the 40 s exit the comment above mentions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		assertFalse(screen.isFinishing());

		set(19, "45");
		set(7, "0");
		refresh();
		assertEquals("45%", text(R.id.dehumilifierset_title_show_indoor_temperature));
		assertFalse(screen.masterSwitch.isChecked());
	}

	@Test
	public void modeAndWindArePickedOnTheirScreens() throws Exception {
		open();
		press(R.id.dehumilifier_mode_layout);
		DehumilifierFourMode modes = subScreen(DehumilifierFourMode.class);
		assertEquals(View.VISIBLE, modes.findViewById(R.id.dehumili_mode_heat_layout).getVisibility());
		modes.findViewById(R.id.dehumili_mode_continue_layout).performClick();
		back(modes);
		holds(1, "continue");
		refresh();
		assertEquals(screen.getString(R.string.mode_continue), text(R.id.dehumidifier_show_run_mode));
		// Continuous mode shows a target of 30, and auto dry below brings it back to 50.
		assertEquals("30", text(R.id.tv_humi));

		press(R.id.dehumilifier_wind_layout);
		DehumilifierThreeWind winds = subScreen(DehumilifierThreeWind.class);
		winds.findViewById(R.id.dehumili_wind_strong_layout).performClick();
		back(winds);
		holds(0, "strong");
		refresh();
		assertEquals(screen.getString(R.string.wind_strong), text(R.id.dehumidifier_show_wind_velocity));

		press(R.id.dehumilifier_auto_dry);
		holds(1, "auto");
		refresh();
		assertEquals(screen.getString(R.string.mode_auto), text(R.id.dehumidifier_show_run_mode));
		assertEquals("50", text(R.id.tv_humi));
	}

	@Test
	public void targetHumidityIsSetOnTheDialAndTheBarInManualModeOnlyAndTheTemperatureInHeatMode() throws Exception {
		open();
		// Step 21 on the dial is 35 %, one step above 30.
		dial(21);
		holds(4, "35");
		assertEquals("35", text(R.id.tv_humi));
		settle();
		bar(R.id.setHumidityseekBar, 27);
		holds(4, "55");

		press(R.id.dehumilifier_continous);
		holds(1, "continue");
		settle();
		// In continuous mode the dial only shows a toast and the bar sends nothing, so slot 4
		// keeps the 55 set before.
		dial(28);
		assertEquals(screen.getString(R.string.error_set_hum_runmode), ShadowToast.getTextOfLatestToast());
		bar(R.id.setHumidityseekBar, 40);
		refresh();
		assertEquals("55", slot(4));

		// Where the appliance offers heat, heat mode shows the temperature, which its bar sets.
		press(R.id.dehumilifier_heat);
		holds(1, "heat");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.temperatur_humi_frmelayout).getVisibility());
		assertEquals("20", text(R.id.tv_temper));
		settle();
		// Progress 64 + 28 is expected to set 28 in slot 5.
		bar(R.id.setTemperatureseekBar, 64 + 28);
		holds(5, "28");

		// Until a status has come there is no appliance, and touching the bar does nothing.
		DehumidifierSettingActivity.appliance = null;
		// Passes only if touching the bar with no appliance throws nothing.
		screen.onStartTrackingTouch((SeekBar) screen.findViewById(R.id.setHumidityseekBar));
	}

	/** The clock screen as the timer row opens it: a wheel item picked, or the toggle off. */
	void timer(int item) {
		press(R.id.dehumilifier_open_timing_layout);
		DehumilifierClockPowerOnActivity clock = subScreen(DehumilifierClockPowerOnActivity.class);
		if (item < 0) {
			((ToggleButton) clock.findViewById(R.id.clocksetting_toggle)).setChecked(false);
		} else {
			// The wheel has to reach its starting item before the pick, or the clock screen's own
			// setup could overwrite it.
			waitFor(() -> clock.timeWheel.getCurrentItem() == 0);
			clock.timeWheel.setCurrentItem(item);
			clock.findViewById(R.id.timer_ok).performClick();
		}
		back(clock);
	}

	@Test
	public void timerIsSetOnTheClockScreenAndCancelled() throws Exception {
		open();
		timer(4);
		holds(3, "2.5h");
		holds(2, "1");
		refresh();
		assertEquals("2.5h", text(R.id.dehumidifier_show_open_timing));

		// The clock screen opens on the set time.
		press(R.id.dehumilifier_open_timing_layout);
		DehumilifierClockPowerOnActivity clock = subScreen(DehumilifierClockPowerOnActivity.class);
		// This clock is only looked at; timer(-1) below opens a fresh one, and started is replaced
		// then.
		waitFor(() -> clock.timeWheel.getCurrentItem() == 4);

		timer(-1);
		holds(2, "0");
		holds(3, "0h");
		refresh();
		assertEquals(screen.getString(R.string.not_set_timing), text(R.id.dehumidifier_show_open_timing));
	}

	@Test
	public void pumpElectricHeatAndAnionAreSetOnceItIsOn() throws Exception {
		open();
		// With the power off, the pump switch is refused with a toast and stays off after a
		// refresh.
		press(R.id.dehumidifier_pump_switch);
		assertEquals(screen.getString(R.string.open_waterPump_after_poweron), ShadowToast.getTextOfLatestToast());
		refresh();
		assertFalse(((ToggleButton) screen.findViewById(R.id.dehumidifier_pump_switch)).isChecked());

		press(R.id.dehumilifierset_title_master_switch);
		holds(7, "1");
		for (int id : new int[] { R.id.dehumidifier_pump_switch, R.id.dehumidifier_anion_switch,
				R.id.dehumidifier_electric_heat_switch }) {
			// Each tap waits for the previous setting to be acknowledged; otherwise the screen
			// would not take it.
			settle();
			press(id);
		}
		holds(9, "1");
		holds(10, "1");
		holds(8, "1");
		refresh();
		assertTrue(((ToggleButton) screen.findViewById(R.id.dehumidifier_electric_heat_switch)).isChecked());
	}

	@Test
	public void faultsShowTheirDialogsAFullBucketLocksAndTheFaultsAreReported() throws Exception {
		set(13, "1");
		set(14, "1");
		set(17, "1");
		// Reports already on the portal from earlier tests are skipped by counting from here.
		int before = portal.state.selfTests().size();
		open();
		Dialog bucket = ShadowDialog.getLatestDialog();
		assertTrue(bucket.isShowing());
		assertFalse(screen.masterSwitch.isEnabled());
		press(R.id.dehumilifier_error);
		Dialog faults = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, faults.findViewById(R.id.dehumi_e1).getVisibility());
		assertEquals(View.GONE, faults.findViewById(R.id.dehumi_e2).getVisibility());
		faults.dismiss();
		press(R.id.filter_screen_warning);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// A full bucket refuses the mode.
		press(R.id.dehumilifier_continous);
		refresh();
		assertEquals("normal", slot(1));

		// Codes 1..6 are slots 13, 14, 15, 16, 18, 17.
		waitFor(() -> portal.state.selfTests().size() >= before + 6);
		List<Map<String, String>> reports = portal.state.selfTests().subList(before, before + 6);
		String[] codes = { "1", "2", "4", "3", "6", "5" };
		// Each test_result is the value of the slot behind the code: code 6 is slot 17, set to 1,
		// so it reports 1.
		String[] values = { "1", "1", "0", "0", "1", "0" };
		for (int i = 0; i < 6; i++) {
			assertEquals(ID, reports.get(i).get("module_id"));
			assertEquals("dehumidifier", reports.get(i).get("sa_type"));
			assertEquals(codes[i], reports.get(i).get("error_station"));
			assertEquals(values[i], reports.get(i).get("test_result"));
		}

		set(17, "0");
		refresh();
		assertFalse(bucket.isShowing());
		assertTrue(screen.masterSwitch.isEnabled());
	}

	@Test
	public void renameReachesThePortalAndAPickedPhotoIsKept() throws Exception {
		open();
		// A long click on the name shows the photo dialog that rename and pickPhoto work with.
		screen.findViewById(R.id.dehumilifierset_title_bedroom_text).performLongClick();
		rename("Attic");
		assertEquals("Attic", text(R.id.dehumilifierset_title_bedroom_text));
		assertEquals("Attic", alias("dora"));

		screen.findViewById(R.id.dehumilifierset_title_bedroom_text).performLongClick();
		Intent crop = pickPhoto().intent;
		// The crop's output URI is what the database keeps as the appliance's photo.
		assertEquals(crop.getParcelableExtra("output").toString(), DatabaseHelper.getInstance(screen).queryPhotoUrl(ID));
	}

	@Test
	public void leavingTheBoxsExpertModeHandsTheApplianceOverAndReplaysTheTap() throws Exception {
		String box = "CMD-W01-H-R0020000000";
		standIn.stop();
		standIn = ApplianceStandIn.start("136:" + box, "21:" + ID + "@" + box);
		open(boxExtras(box, "127.0.0.2", "Cellar"));
		press(R.id.dehumilifierset_title_master_switch);
		// In expert mode the tap does not reach the appliance and brings up a prompt instead.
		assertEquals("0", slot(7));
		AlertDialog prompt = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The last plain AlertDialog still showing is taken as the prompt.
			prompt = d.getClass() == AlertDialog.class && d.isShowing() ? (AlertDialog) d : prompt;
		}
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "uncontrollable".equals(standIn.slotState(box, "dehumidifier")));
		// After the box hands the appliance over, the replayed tap switches it on.
		holds(7, "1");
	}
}
