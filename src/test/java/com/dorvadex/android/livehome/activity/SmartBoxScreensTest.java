package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvadex.android.livehome.StartApp;
import com.dorvadex.android.livehome.adapter.PromptItem;

import com.dorvadex.android.livehome.smartbox.SmartModeManager;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.home.sdk.data.bean.CustomMode;
import com.oem.android.ecold.R;
import com.smartbox.server.api.SmartBoxProductApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.poss.client.PossClient;
import app.portal.PortalClient;
import appliance.ApplianceStandIn;
import portal.PortalStandIn;

/**
 * The smart box screens against the stand-in box (127.0.0.2, its aircon slot holding an aircon)
 * and the portal stand-in (the user's box with that aircon under the nickname "Living room").
 */
public class SmartBoxScreensTest extends ControlScreenTestBase<SmartBoxHomeActivity> {
	static final String BOX = "CMD-W01-H-R0020000000";
	static final String AIRCON = "AEH-W4A1-0123456789AB";
	static final String BOX_IP = "127.0.0.2";

	public SmartBoxScreensTest() {
		super(SmartBoxHomeActivity.class, BOX);
	}

	@Before
	public void start() throws Exception {
		// kept across screens: here it would keep an earlier test's store
		SmartBoxHomeActivity.smartBoxApi = SmartModeManager.create(BOX, Environment.getExternalStorageDirectory() + "/smarthome");
		StandInTestBase.holdWifiOf(RuntimeEnvironment.getApplication());
		// Type 136 is the box and type 1 the aircon placed under it, which fills the box's aircon
		// slot.
		standIn = ApplianceStandIn.start("136:" + BOX, "1:" + AIRCON + "@" + BOX);
		portal = PortalStandIn.start();
		// The box detail carries its address and port 9988, the same port tellBox connects to.
		UserSession.init("dora", "secret1", "", "dora@home.example", URL).addSmartBoxUserDetail("dora", BOX, "Box",
				BOX_IP, "9988", "", "home", "", "", "Normal", "A23", "1.0", "TE-R001", "", "", "smartbox");
		// Registers the aircon on the portal under the box with the nickname that the aircon slot
		// later passes as applianceNikeName.
		PossClient.send(SmartBoxProductApi.add("", "APP", "", "", "", "", "7", BOX, "Living room", "", "1", "aircon"),
				PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SmartBoxProductServ");
		Application app = RuntimeEnvironment.getApplication();
		new PreferenceStore(app).setUserLoginName("dora");
		// The unbind test expects a typed password to match this stored one; any other gives the
		// password-mismatch toast.
		new PreferenceStore(app).setUserLoginPassword("secret1");
		// The box as the home screen stored it, on the phone's Wi-Fi, where the service looks for it.
		row(BOX, null, "home", "smartbox");
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is enabled before joining home, the network name stored in the box's row, where
		// the service looks for the box.
		wifi.setWifiEnabled(true);
		StartApp.join(wifi, "home");
		bindServices();
	}

	SmartBoxHomeActivity openHome(String ip) {
		return open(new Intent().putExtra("appliance_id", BOX).putExtra("appliance_ip", ip));
	}

	/** Waits for the box's status report to reach the screen and the slots' nicknames to arrive. */
	SmartBoxHomeActivity openHomeAndAwaitReport() {
		openHome(BOX_IP);
		// 26°C in the first air-quality cell marks the box report as shown; non-null names and IP
		// mark the slot data as arrived.
		waitFor(() -> screen.applianceNames != null && screen.applianceIp != null && reading(0).equals("26\u00b0C"));
		return screen;
	}

	String shown(int viewId) {
		return ((TextView) screen.findViewById(viewId)).getText().toString();
	}

	String reading(int cell) {
		// Each grid cell's adapter item is a PromptItem, and its text is the reading that the cell
		// shows.
		return ((PromptItem) ((GridView) screen.findViewById(R.id.gv_smartbox_airquality)).getAdapter().getItem(cell)).getText();
	}

	@Test(timeout = 180000)
	public void homeShowsTheBoxReportAndClosesAfterFortySecondsWithoutOne() throws Exception {
		openHomeAndAwaitReport();
		assertEquals(screen.getString(R.string.smartbox_on), shown(R.id.tv_smartbox_home_switch));
		assertEquals(screen.getString(R.string.middleaged), shown(R.id.tv_sb_runModeName));
		assertEquals(screen.getString(R.string.mute_opem), shown(R.id.tv_smartbox_mute));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_smb_bindtype_aircon).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.iv_smb_bindtype_purifier).getVisibility());
		assertEquals("26\u00b0C", reading(0));
		assertEquals("55%", reading(1));
		assertEquals(screen.getString(R.string.seekbar_perfect), reading(3));
		// 41 s of idling passes the forty-second limit; because a report arrived, the screen stays
		// open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		assertFalse(screen.isFinishing());

		screen.finish();
		openHome("127.0.0.9"); // no box there
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		// Without any report the screen finishes after forty seconds with result code 55.
		assertTrue(screen.isFinishing());
		assertEquals(55, shadowOf(screen).getResultCode());
	}

	@Test(timeout = 180000)
	public void switchAndMuteReachTheBox() throws Exception {
		openHomeAndAwaitReport();
		screen.findViewById(R.id.tg_smartbox_home_switch).performClick();
		screen.findViewById(R.id.iv_smartbox_mute).performClick();
		// Both taps go out before either is awaited; the box state must end with the switch off
		// and mute on.
		waitFor(() -> "0".equals(screen.smartBoxState.getSwitchState()) && "1".equals(screen.smartBoxState.getMuteState()));
		waitFor(() -> screen.autoRefresh);
		assertEquals(screen.getString(R.string.smartbox_off), shown(R.id.tv_smartbox_home_switch));
		assertEquals(screen.getString(R.string.mute_close), shown(R.id.tv_smartbox_mute));
	}

	@Test(timeout = 180000)
	public void aSlotOpensItsApplianceWithTheBoxExtrasAndAnEmptyOneTheBindingWizardForIt() throws Exception {
		openHomeAndAwaitReport().findViewById(R.id.ll_smb_bindtype_aircon).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		// A filled slot opens its appliance's own screen in local, expert, from-box mode, carrying
		// the box's ID and IP.
		assertEquals(AirconSettingActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(AIRCON, started.getStringExtra("appliance_id"));
		assertEquals("Living room", started.getStringExtra("applianceNikeName"));
		assertTrue(started.getBooleanExtra("isExpertMode", false));
		assertTrue(started.getBooleanExtra("isFromBox", false));
		assertEquals(BOX, started.getStringExtra("smartBoxId"));
		assertEquals("local", started.getStringExtra("control_type"));
		assertEquals(BOX_IP, started.getStringExtra("applianceBoxIp"));

		screen.findViewById(R.id.ll_smb_bindtype_purifier).performClick();
		started = shadowOf(screen).getNextStartedActivity();
		// An empty slot opens the binding wizard for that slot's type at the box's IP.
		assertEquals(BindingActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(BOX, started.getStringExtra("smartboxID"));
		assertEquals("purify", started.getStringExtra("applianceType"));
		assertEquals(BOX_IP, started.getStringExtra("applianceIp"));
	}

	/** Holds the aircon slot, asks to unbind it and types the password; returns the dialog. */
	Dialog unbindAircon(String password) {
		// A long press opens the slot menu; its delete button opens the password dialog, which is
		// filled in and confirmed.
		screen.findViewById(R.id.ll_smb_bindtype_aircon).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_bind_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		((EditText) confirm.findViewById(R.id.input_password)).setText(password);
		confirm.findViewById(R.id.delete_confirm_ok).performClick();
		return confirm;
	}

	@Test(timeout = 180000)
	public void unbindingASlotNeedsTheLoginPasswordAndTheBoxsWifiAndEmptiesItOnThePortalAndTheBox() throws Exception {
		openHomeAndAwaitReport();
		// A wrong password is refused with a toast before anything is sent.
		Dialog confirm = unbindAircon("secret9");
		assertEquals(screen.getString(R.string.error_password_unsame), ShadowToast.getTextOfLatestToast());
		confirm.dismiss();

		// A phone on another Wi-Fi than the box's is refused, and the slot stays.
		WifiManager wifi = (WifiManager) screen.getApplication().getSystemService(Context.WIFI_SERVICE);
		StartApp.join(wifi, "office");
		unbindAircon("secret1");
		waitFor(() -> screen.getString(R.string.unbind_appliance_fail).equals(ShadowToast.getTextOfLatestToast()));
		// The failed unbind leaves the bound modes untouched.
		assertFalse(screen.stateHelper.getBindModes().isEmpty());

		StartApp.join(wifi, "home");
		unbindAircon("secret1");
		// On the box's Wi-Fi the slot empties: its status becomes nosa and its icon is hidden.
		waitFor(() -> "nosa".equals(screen.smartBoxState.getAirconStatus())
				&& screen.findViewById(R.id.iv_smb_bindtype_aircon).getVisibility() == View.GONE);
		assertTrue(screen.stateHelper.getBindModes().isEmpty());
	}

	/** Sends one command to the box as another client of it would. */
	static void tellBox(String command) throws IOException {
		try (Socket s = new Socket(BOX_IP, 9988)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			// One line is read before writing and two after; every line sent ends in CRLF, and the
			// identity line comes first.
			in.readLine();
			s.getOutputStream().write(("+WHO:mobile,test\r\n" + command + "\r\nAT+SBOXUDC\r\n").getBytes());
			in.readLine();
			in.readLine();
		}
	}

	@Test(timeout = 180000)
	public void anApplianceLeavingSmartControlIsPromptedAndCanBeTakenBack() throws Exception {
		openHomeAndAwaitReport();
		// The command changes the aircon slot's state as another client would; a refresh then
		// brings the prompt.
		tellBox("AT+SBOXNBS,aircon,0");
		screen.findViewById(R.id.ibt_smartbox_refresh).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.smartcontrol_quit), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// After the negative button, a refresh shows the aircon as controllable again.
		screen.findViewById(R.id.ibt_smartbox_refresh).performClick();
		waitFor(() -> "controllable".equals(screen.smartBoxState.getAirconStatus()));
	}

	@Test(timeout = 180000)
	public void openingTheHomeSyncsTheRunModesAndMakesUpThree() throws Exception {
		String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
		// One curve is stored under the cache directory first; opening the home fills the list up
		// to three modes, the two missing ones under generated names.
		SmartModeManager.create(BOX, dir).saveCurve(BOX, "Sleep", SmartBoxSetActivity.defaultTemperatures(),
				SmartBoxSetActivity.defaultHumidities());
		openHome(BOX_IP);
		waitFor(() -> SmartBoxHomeActivity.modeList != null && SmartBoxHomeActivity.modeList.size() == 3);
		List<String> names = new ArrayList<>();
		for (Object mode : SmartBoxHomeActivity.modeList) {
			names.add(((CustomMode) mode).getName());
		}
		assertEquals(List.of("Sleep", "\u81ea\u5b9a\u4e492", "\u81ea\u5b9a\u4e493"), names);
		// The second mode gets a full curve of 24 points, one per hour.
		assertEquals(24, ((CustomMode) SmartBoxHomeActivity.modeList.get(1)).getPoints().size());
	}

	/** The run-mode screen as the home's house-mode row opens it, once it has the box and the modes. */
	SmartBoxSetActivity openRunModes() throws Exception {
		openHomeAndAwaitReport();
		// A one-slot array lets the lambda keep the intent it finds; the row is tapped on each
		// poll until the screen starts the run-mode screen.
		Intent[] started = new Intent[1];
		waitFor(() -> {
			screen.findViewById(R.id.ll_smartbox_house_mode).performClick();
			return (started[0] = shadowOf(screen).getNextStartedActivity()) != null;
		});
		assertEquals("Normal", started[0].getStringExtra("runmode"));
		// The home is paused before the run-mode screen is built by hand, as a real start would
		// do.
		controller.pause();
		SmartBoxSetActivity set = Robolectric.buildActivity(SmartBoxSetActivity.class, started[0]).setup().get();
		// The screen can be used only after it may control the box and the third mode button
		// carries its tag.
		waitFor(() -> set.canControl && set.mode3Button.getTag() != null);
		return set;
	}

	@Test(timeout = 180000)
	public void presetAndCustomRunModesGoToTheBoxAndACustomOneShowsItsCurve() throws Exception {
		SmartBoxSetActivity set = openRunModes();
		set.findViewById(R.id.bt_sb_teenagermode).performClick();
		// A preset mode goes to the box as Child and hides the curve.
		waitFor(() -> "Child".equals(set.smartBoxControl.getRunMode()));
		assertEquals(View.GONE, set.curveBackground.getVisibility());

		set.mode2Button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, set.curveBackground.getVisibility());
		assertEquals(View.VISIBLE, set.editorButton.getVisibility());
		waitFor(() -> "\u81ea\u5b9a\u4e492".equals(set.smartBoxControl.getRunMode()));
		// The back icon restores the stored curve, its 24 hours a dot each, however often tapped.
		set.findViewById(R.id.iv_sb_back).performClick();
		set.findViewById(R.id.iv_sb_back).performClick();
		// The canvas counts each drawCircle as a dot instead of drawing it.
		int[] dots = {0};
		set.temperatureChart.drawChart(new Canvas(Bitmap.createBitmap(1440, 420, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float x, float y, float radius, Paint paint) {
				dots[0]++;
			}
		});
		assertEquals(24, dots[0]);
	}

	@Test(timeout = 180000)
	public void aCustomCurveIsDraggedWithinItsBoundsSavedAndRenamed() throws Exception {
		SmartBoxSetActivity set = openRunModes();
		set.mode1Button.performClick();
		set.editorButton.performClick();
		// The chart is 1440x420 px: hour 0 at x 50, 26 degrees halfway up the 13..39 axis (y 205).
		set.temperatureChart.drawChart(new Canvas(Bitmap.createBitmap(1440, 420, Bitmap.Config.ARGB_8888)));
		// Pressed at x 60, 10 px above 205, then dragged at hour 0 ten times by 5 px to y 145: 60
		// px above 26 degrees reads back as 32.0, 10 px a degree.
		float y = 195;
		set.temperatureChart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, y, 0));
		for (int i = 0; i < 10; i++) {
			set.temperatureChart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y -= 5, 0));
		}
		set.temperatureChart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, y, 0));
		set.editorButton.performClick();
		// Leaving the editor asks whether to save; confirming sends the curve on.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_box_mode_switch_confirm_ok).performClick();
		// The saved curve is checked through the portal, not the screen.
		waitFor(() -> savedModes().get(0).getPoints().get(0).getTemperature().equals("32.0"));

		// The editor is left first, so the long press renames the mode instead of editing it.
		set.editorButton.performClick();
		set.mode1Button.performLongClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.input_nikename)).setText("Night");
		rename.findViewById(R.id.change_name_confirm_btn).performClick();
		// The screen's toast comes last: waited for, it cannot reach the next test.
		waitFor(() -> savedModes().get(0).getName().equals("Night")
				&& set.getString(R.string.rename_succeed).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The box's run modes as the portal keeps them. */
	static List<CustomMode> savedModes() {
		String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
		try {
			SmartModeManager modes = SmartModeManager.create(BOX, dir);
			// The modes are synced from the portal into the cache directory, then read back from
			// there.
			modes.syncModes(BOX, 0);
			return modes.loadModes(dir, BOX);
		} catch (Exception e) {
			// Checked exceptions are wrapped, so savedModes can be called inside a waitFor lambda.
			throw new IllegalStateException(e);
		}
	}
}
