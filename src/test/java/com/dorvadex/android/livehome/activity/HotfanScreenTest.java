package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.dorvadex.android.livehome.agreement.PhotoDialog;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import appliance.ApplianceStandIn;
import portal.PortalStandIn;

/**
 * The hot fan screen opened as the appliance list (or a smart box) opens it, bound to the
 * appliance service, against the stand-in hot fan: each command changes the stand-in and a status
 * reply shows it on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotfanScreenTest {
	static final String ID = "AEH-W4A1-0123456789EF";
	static final String URL = "http://portal.example:6819/PortalServer/Server";
	static PortalStandIn portal;
	ApplianceStandIn fan;
	ServiceController<SBoxSocketService> sockets;
	ServiceController<SBoxDevicesService> devices;
	ActivityController<HotfanSettingActivity> controller;
	HotfanSettingActivity screen;

	@BeforeClass
	public static void startPortal() throws Exception {
		portal = PortalStandIn.start();
		UserSession.init("hana", "secret1", "", "", URL).addProduct(ID, "Hall", "HOTFAN00000001000000001", "", "", "",
				"home", "hotfan", "e-cold-smartlife", "");
	}

	@AfterClass
	public static void stopPortal() {
		portal.stop();
	}

	/** What the list leaves behind: the signed-in user, the appliance's row and the bound service. */
	@Before
	public void setUp() throws Exception {
		fan = ApplianceStandIn.start("25:" + ID);
		Application app = RuntimeEnvironment.getApplication();
		PreferenceStore login = new PreferenceStore(app);
		login.setUserLoginName("hana");
		login.setUserLoginPassword("secret1");
		row(ID);
		sockets = Robolectric.buildService(SBoxSocketService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxSocketService.class),
				sockets.get().onBind(null));
		devices = Robolectric.buildService(SBoxDevicesService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxDevicesService.class),
				devices.get().onBind(null));
	}

	/** The list's row of a hot fan (the database outlives each test: a rename is undone here). */
	static void row(String id) {
		BaseItem row = new BaseItem();
		row.setTitle(id);
		row.setSummary("hotfan");
		row.setUrl("Hall");
		row.setSsid("HOTFAN00000001000000001");
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).deleteAppliance(id);
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertAppliance(row);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		devices.destroy();
		sockets.destroy();
		fan.stop();
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens the screen with the list's extras; waits until the first status reply is shown. */
	void open() throws InterruptedException {
		open(new Intent().putExtra("appliance_id", ID).putExtra("control_type", "local").putExtra("appliance_ip", "127.0.0.2")
				.putExtra("position", 0).putExtra("isApMode", false));
	}

	void open(Intent intent) throws InterruptedException {
		intent.setClass(RuntimeEnvironment.getApplication(), HotfanSettingActivity.class);
		controller = Robolectric.buildActivity(HotfanSettingActivity.class, intent).setup();
		screen = controller.get();
		until(() -> screen.controller != null && screen.uiReady);
	}

	void press(int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void holds(int slot, String value) throws InterruptedException {
		until(() -> value.equals(fan.status(ID, slot)));
	}

	/** A manual refresh, until its status reply shows what the stand-in now holds. */
	void refresh(BooleanSupplier shown) throws InterruptedException {
		press(R.id.im_hotfan_manual_refresh);
		until(() -> screen.refreshButton.getAnimation() == null && shown.getAsBoolean());
	}

	int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	boolean lit(int id) {
		return ((TextView) screen.findViewById(id)).getCurrentTextColor() == screen.getResources().getColor(R.color.hum_choice);
	}

	@Test
	public void showsTheFanThenPowerSpeedModeAreSetOnItAndARefreshReadsItBack() throws Exception {
		open();
		assertEquals("Hall", ((TextView) screen.findViewById(R.id.totalheatexchanger_room)).getText().toString());
		assertFalse(screen.switchToggle.isChecked());
		assertEquals("400", screen.carbonDioxideText.getText().toString());
		assertEquals(R.drawable.hotfan_green_bg, background(screen.co2BackgroundLayout));
		assertEquals(R.drawable.hotfan_wind_blue_bg, background(screen.weakSpeedLayout));
		assertTrue(lit(R.id.rl_hotfan_mode_set_direct));
		assertFalse(lit(R.id.rl_hotfan_mode_set_fullheat));
		// The status reply ended the wait: no exit 40 s later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		assertFalse(screen.isFinishing());

		// Power on is two commands 500 ms apart; the wait is not on the UI thread.
		long t = SystemClock.uptimeMillis();
		press(R.id.hotfan_swich_icon);
		assertTrue(SystemClock.uptimeMillis() - t < 400);
		holds(1, "1");
		press(R.id.rl_hotfan_speed_set_strong);
		holds(0, "strong");
		press(R.id.rl_hotfan_mode_set_fullheat);
		holds(3, "fullheat");
		assertEquals("1", fan.status(ID, 1));

		fan.setStatus(ID, 17, "7");
		fan.setStatus(ID, 18, "208");
		refresh(() -> "2000".equals(screen.carbonDioxideText.getText().toString()));
		assertEquals(R.drawable.hotfan_orange_bg, background(screen.co2BackgroundLayout));
		assertTrue(screen.switchToggle.isChecked());
		assertEquals(R.drawable.hotfan_wind_blue_bg, background(screen.strongSpeedLayout));
		assertTrue(lit(R.id.rl_hotfan_mode_set_fullheat));

		fan.setStatus(ID, 3, "indoor");
		fan.setStatus(ID, 18, "0");
		refresh(() -> lit(R.id.rl_hotfan_mode_set_indoor));
		assertEquals(R.drawable.hotfan_yellow_bg, background(screen.co2BackgroundLayout));
		press(R.id.hotfan_swich_icon);
		holds(1, "0");
	}

	static List<Map<String, String>> reports(String id) {
		return portal.state.selfTests().stream().filter(r -> id.equals(r.get("module_id"))).collect(Collectors.toList());
	}

	@Test
	public void sensorFaultsShowTheirDialogAndAreReportedToThePortal() throws Exception {
		// An appliance of its own, whose reports no earlier screen's warning thread makes.
		String id = "AEH-W4A1-0123456789F0";
		fan.stop();
		fan = ApplianceStandIn.start("25:" + id);
		row(id);
		fan.setStatus(id, 24, "1");
		fan.setStatus(id, 22, "1");
		open(new Intent().putExtra("appliance_id", id).putExtra("control_type", "local").putExtra("appliance_ip", "127.0.0.2")
				.putExtra("position", 0).putExtra("isApMode", false));
		Dialog faults = ShadowDialog.getLatestDialog();
		assertTrue(faults.isShowing());
		assertEquals(screen.getString(R.string.hotfan_sensorIf_fault_outer) + "\n" + screen.getString(R.string.hotfan_sensorIf_fault_co2),
				((TextView) faults.findViewById(R.id.tv_purify_error_dialog_content)).getText().toString());

		// Codes 1..5 are slots 22..26.
		until(() -> reports(id).size() >= 5);
		for (int code = 1; code <= 5; code++) {
			Map<String, String> report = reports(id).get(code - 1);
			assertEquals("hotfan", report.get("sa_type"));
			assertEquals(String.valueOf(code), report.get("error_station"));
			assertEquals(code == 1 || code == 3 ? "1" : "0", report.get("test_result"));
		}

		fan.setStatus(id, 24, "0");
		fan.setStatus(id, 22, "0");
		refresh(() -> !faults.isShowing());
	}

	@Test
	public void renameReachesThePortalAndAPickedPhotoIsKept() throws Exception {
		open();
		press(R.id.hotfan_title_photo_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.change_nike_name_btn).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((TextView) rename.findViewById(R.id.input_nikename)).setText("Loft");
		rename.findViewById(R.id.change_name_confirm_btn).performClick();
		until(() -> screen.getString(R.string.update_info_succeed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Loft", ((TextView) screen.findViewById(R.id.totalheatexchanger_room)).getText().toString());
		assertEquals("Loft", UserSession.query(SaApplianceProductApi.querySmart("", "App", "", "", "", "", "hana", "List", "1",
				"100"), URL).getChild("resultdata").getChild("row").getField("alias"));

		press(R.id.hotfan_title_photo_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone_photo_btn).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(gallery, -1, new Intent().setData(Uri.parse("content://media/picked/1")));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(crop, -1, new Intent());
		assertEquals(crop.getParcelableExtra("output").toString(), DatabaseHelper.getInstance(screen).queryPhotoUrl(ID));
		PhotoDialog.savePhoto(screen, ID, Uri.parse("UNKNOW_PHOTOS"));
	}

	@Test
	public void leavingTheBoxsExpertModeHandsTheFanOverAndReplaysTheTap() throws Exception {
		String box = "CMD-W01-H-R0020000001";
		fan.stop();
		fan = ApplianceStandIn.start("136:" + box, "25:" + ID + "@" + box);
		open(new Intent().putExtra("isFromBox", true).putExtra("smartBoxId", box).putExtra("appliance_id", ID)
				.putExtra("applianceBoxIp", "127.0.0.2").putExtra("applianceNikeName", "Hall").putExtra("isExpertMode", true)
				.putExtra("control_type", "local").putExtra("position", -1));
		press(R.id.rl_hotfan_speed_set_strong);
		assertEquals("weak", fan.status(ID, 0));
		AlertDialog prompt = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			prompt = d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : prompt;
		}
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "uncontrollable".equals(fan.slotState(box, "hotfan")));
		holds(0, "strong");
	}
}
