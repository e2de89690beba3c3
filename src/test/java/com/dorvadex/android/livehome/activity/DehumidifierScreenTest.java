package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.net.SBoxSocketService;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.oem.android.ecold.R;
import com.product.SaApplianceProductApi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import appliance.ApplianceStandIn;
import portal.PortalStandIn;

/**
 * The dehumidifier screen opened as the appliance list opens it, bound to the appliance service,
 * against the stand-in dehumidifier (its module at 127.0.0.2:8888): each command changes the
 * stand-in and a status reply shows it on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DehumidifierScreenTest {
	static final String ID = "AEH-W4A1-0123456789CD";
	static final String URL = "http://portal.example:6819/PortalServer/Server";
	static PortalStandIn portal;
	ApplianceStandIn dehumidifier;
	ActivityController<DehumidifierSettingActivity> controller;
	DehumidifierSettingActivity screen;

	@BeforeClass
	public static void startPortal() throws Exception {
		portal = PortalStandIn.start();
		UserSession.init("dora", "secret1", "", "", URL).addProduct(ID, "Cellar", "DEHUMI00000001000000001", "", "", "",
				"home", "dehumidifier", "e-cold-smartlife", "");
	}

	@AfterClass
	public static void stopPortal() {
		portal.stop();
	}

	/** What the list leaves behind: the signed-in user, the appliance's row and the bound service. */
	@Before
	public void setUp() throws Exception {
		dehumidifier = ApplianceStandIn.start("21:" + ID);
		Application app = RuntimeEnvironment.getApplication();
		PreferenceStore login = new PreferenceStore(app);
		login.setUserLoginName("dora");
		login.setUserLoginPassword("secret1");
		BaseItem row = new BaseItem();
		row.setTitle(ID);
		row.setSummary("dehumidifier");
		row.setUrl("Cellar");
		row.setSsid("DEHUMI00000001000000001");
		DatabaseHelper.getInstance(app).insertAppliance(row);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxSocketService.class),
				Robolectric.buildService(SBoxSocketService.class).create().get().onBind(null));
		Intent bind = new Intent("com.dorvadex.android.livehome.appliance.SBoxDevicesService").setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, SBoxDevicesService.class),
				Robolectric.buildService(SBoxDevicesService.class, bind).create().get().onBind(bind));
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		dehumidifier.stop();
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens the screen with the list's extras; waits for the first status and function replies. */
	void open() throws InterruptedException {
		open(new Intent().putExtra("appliance_id", ID).putExtra("control_type", "local").putExtra("appliance_ip", "127.0.0.2")
				.putExtra("position", 0).putExtra("isApMode", false));
	}

	void open(Intent intent) throws InterruptedException {
		intent.setClass(RuntimeEnvironment.getApplication(), DehumidifierSettingActivity.class);
		controller = Robolectric.buildActivity(DehumidifierSettingActivity.class, intent).setup();
		screen = controller.get();
		settle();
	}

	/** Waits until no refresh and no setting is pending, so the screen takes taps again. */
	void settle() throws InterruptedException {
		until(() -> DehumidifierSettingActivity.appliance != null && !screen.refreshingFlag && screen.loadingStartTime == 0);
	}

	void press(int id) throws InterruptedException {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the stand-in to hold value in a status slot. */
	void holds(int slot, String value) throws InterruptedException {
		until(() -> value.equals(dehumidifier.status(ID, slot)));
	}

	/** A manual refresh: the status query's reply is what the screen then shows. */
	void refresh() throws InterruptedException {
		settle();
		press(R.id.airconset_title_manual_refresh);
		settle();
	}

	String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A child screen as the row opens it; its result goes back to the screen. */
	<T extends Activity> T child(Class<T> type) {
		Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	void back(Activity child) {
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Drags the dial to a step of 20..30 (30..80 %). */
	void dial(int step) {
		View dial = screen.findViewById(R.id.dialview_dehumidity);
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		assertFalse(screen.isFinishing());

		dehumidifier.setStatus(ID, 19, "45");
		dehumidifier.setStatus(ID, 7, "0");
		refresh();
		assertEquals("45%", text(R.id.dehumilifierset_title_show_indoor_temperature));
		assertFalse(screen.masterSwitch.isChecked());
	}

	@Test
	public void modeAndWindArePickedOnTheirScreens() throws Exception {
		open();
		press(R.id.dehumilifier_mode_layout);
		DehumilifierFourMode modes = child(DehumilifierFourMode.class);
		assertEquals(View.VISIBLE, modes.findViewById(R.id.dehumili_mode_heat_layout).getVisibility());
		modes.findViewById(R.id.dehumili_mode_continue_layout).performClick();
		back(modes);
		holds(1, "continue");
		refresh();
		assertEquals(screen.getString(R.string.mode_continue), text(R.id.dehumidifier_show_run_mode));
		assertEquals("30", text(R.id.tv_humi));

		press(R.id.dehumilifier_wind_layout);
		DehumilifierThreeWind winds = child(DehumilifierThreeWind.class);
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
	public void targetHumidityIsSetOnTheDialAndTheBarInManualModeOnly() throws Exception {
		open();
		dial(21);
		holds(4, "35");
		assertEquals("35", text(R.id.tv_humi));
		settle();
		bar(R.id.setHumidityseekBar, 27);
		holds(4, "55");

		press(R.id.dehumilifier_continous);
		holds(1, "continue");
		settle();
		dial(28);
		assertEquals(screen.getString(R.string.error_set_hum_runmode), ShadowToast.getTextOfLatestToast());
		bar(R.id.setHumidityseekBar, 40);
		refresh();
		assertEquals("55", dehumidifier.status(ID, 4));
	}

	/** The clock screen as the timer row opens it: a wheel item picked, or the toggle off. */
	void timer(int item) throws InterruptedException {
		press(R.id.dehumilifier_open_timing_layout);
		DehumilifierClockPowerOnActivity clock = child(DehumilifierClockPowerOnActivity.class);
		if (item < 0) {
			((ToggleButton) clock.findViewById(R.id.clocksetting_toggle)).setChecked(false);
		} else {
			until(() -> clock.timeWheel.getCurrentItem() == 0);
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
		DehumilifierClockPowerOnActivity clock = child(DehumilifierClockPowerOnActivity.class);
		until(() -> clock.timeWheel.getCurrentItem() == 4);
		shadowOf(screen).getNextStartedActivityForResult();

		timer(-1);
		holds(2, "0");
		holds(3, "0h");
		refresh();
		assertEquals(screen.getString(R.string.not_set_timing), text(R.id.dehumidifier_show_open_timing));
	}

	@Test
	public void pumpElectricHeatAndAnionAreSetOnceItIsOn() throws Exception {
		open();
		press(R.id.dehumidifier_pump_switch);
		assertEquals(screen.getString(R.string.open_waterPump_after_poweron), ShadowToast.getTextOfLatestToast());
		refresh();
		assertFalse(((ToggleButton) screen.findViewById(R.id.dehumidifier_pump_switch)).isChecked());

		press(R.id.dehumilifierset_title_master_switch);
		holds(7, "1");
		for (int id : new int[] { R.id.dehumidifier_pump_switch, R.id.dehumidifier_anion_switch,
				R.id.dehumidifier_electric_heat_switch }) {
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
	public void heatModeAndItsTemperatureWhereTheApplianceOffersHeat() throws Exception {
		open();
		press(R.id.dehumilifier_heat);
		holds(1, "heat");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.temperatur_humi_frmelayout).getVisibility());
		assertEquals("20", text(R.id.tv_temper));
		settle();
		bar(R.id.setTemperatureseekBar, 64 + 28);
		holds(5, "28");
	}

	@Test
	public void faultsShowTheirDialogsAFullBucketLocksAndTheFaultsAreReported() throws Exception {
		dehumidifier.setStatus(ID, 13, "1");
		dehumidifier.setStatus(ID, 14, "1");
		dehumidifier.setStatus(ID, 17, "1");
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
		assertEquals("normal", dehumidifier.status(ID, 1));

		// Codes 1..6 are slots 13, 14, 15, 16, 18, 17.
		until(() -> portal.state.selfTests().size() >= before + 6);
		List<Map<String, String>> reports = portal.state.selfTests().subList(before, before + 6);
		String[] codes = { "1", "2", "4", "3", "6", "5" };
		String[] values = { "1", "1", "0", "0", "1", "0" };
		for (int i = 0; i < 6; i++) {
			assertEquals(ID, reports.get(i).get("module_id"));
			assertEquals("dehumidifier", reports.get(i).get("sa_type"));
			assertEquals(codes[i], reports.get(i).get("error_station"));
			assertEquals(values[i], reports.get(i).get("test_result"));
		}

		dehumidifier.setStatus(ID, 17, "0");
		refresh();
		assertFalse(bucket.isShowing());
		assertTrue(screen.masterSwitch.isEnabled());
	}

	@Test
	public void renameReachesThePortalAndAPickedPhotoIsKept() throws Exception {
		open();
		screen.findViewById(R.id.dehumilifierset_title_bedroom_text).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.change_nike_name_btn).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((TextView) rename.findViewById(R.id.input_nikename)).setText("Attic");
		rename.findViewById(R.id.change_name_confirm_btn).performClick();
		until(() -> screen.getString(R.string.update_info_succeed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Attic", text(R.id.dehumilifierset_title_bedroom_text));
		assertEquals("Attic", UserSession.query(SaApplianceProductApi.querySmart("", "App", "", "", "", "", "dora", "List", "1",
				"100"), URL).getChild("resultdata").getChild("row").getField("alias"));

		screen.findViewById(R.id.dehumilifierset_title_bedroom_text).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone_photo_btn).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(gallery, -1, new Intent().setData(Uri.parse("content://media/picked/1")));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(crop, -1, new Intent());
		assertEquals(crop.getParcelableExtra("output").toString(), DatabaseHelper.getInstance(screen).queryPhotoUrl(ID));
	}

	@Test
	public void leavingTheBoxsExpertModeHandsTheApplianceOverAndReplaysTheTap() throws Exception {
		String box = "CMD-W01-H-R0020000000";
		dehumidifier.stop();
		dehumidifier = ApplianceStandIn.start("136:" + box, "21:" + ID + "@" + box);
		open(new Intent().putExtra("isFromBox", true).putExtra("smartBoxId", box).putExtra("appliance_id", ID)
				.putExtra("applianceBoxIp", "127.0.0.2").putExtra("applianceNikeName", "Cellar").putExtra("isExpertMode", true)
				.putExtra("control_type", "local").putExtra("position", -1));
		press(R.id.dehumilifierset_title_master_switch);
		assertEquals("0", dehumidifier.status(ID, 7));
		AlertDialog prompt = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			prompt = d.getClass() == AlertDialog.class && d.isShowing() ? (AlertDialog) d : prompt;
		}
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "uncontrollable".equals(dehumidifier.slotState(box, "dehumidifier")));
		holds(7, "1");
	}
}
