package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.data.DeviceEntry;
import com.dorvadex.android.livehome.net.SBoxSocketService;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.zbar.ZBarScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.oem.android.ecold.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import appliance.ApplianceStandIn;
import portal.PortalStandIn;

/**
 * The binding wizard as Home's tile opens it, with the portal and appliance stand-ins and the
 * appliance service in-process; the phone is on the router "home" (Robolectric's Wi-Fi).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingActivityTest {
	static final String PORTAL = "http://portal.example:6819/PortalServer/Server";
	static final String AIRCON = "AEH-W4A1-0123456789AB";
	static final String BOX = "CMD-W01-H-R0020000000";

	PortalStandIn portal;
	ApplianceStandIn standIn;
	ServiceController<SBoxDevicesService> service;
	ActivityController<BindingActivity> controller;
	BindingActivity activity;
	Application app;

	@Before
	public void setUp() throws Exception {
		portal = PortalStandIn.start();
		standIn = ApplianceStandIn.start("1:" + AIRCON, "136:" + BOX);
		app = RuntimeEnvironment.getApplication();
		Field wifi = WifiHelper.class.getDeclaredField("instance");
		wifi.setAccessible(true);
		wifi.set(null, null);
		WifiInfo router = ShadowWifiInfo.newInstance();
		shadowOf(router).setSSID("home");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(router);
		scan("home");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		ServiceController<SBoxSocketService> sockets = Robolectric.buildService(SBoxSocketService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxSocketService.class),
				sockets.get().onBind(null));
		Intent intent = new Intent("com.dorvadex.android.livehome.appliance.SBoxDevicesService").setPackage(app.getPackageName());
		service = Robolectric.buildService(SBoxDevicesService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxDevicesService.class),
				service.get().onBind(intent));
		UserSession.init("erin", "secret5", "", "", PORTAL);
		PreferenceStore preferences = new PreferenceStore(app);
		preferences.setUserLoginName("erin");
		preferences.setUserLoginPassword("secret5");
		BindingActivity.savedPassword = null;
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		ApplianceControlBinder binder = (ApplianceControlBinder) service.get().onBind(null);
		binder.stop();
		binder.disconnect();
		service.destroy();
		standIn.stop();
		portal.stop();
		// The helper keeps the first test's database: leave no rows behind.
		DatabaseHelper.getInstance(app).deleteAllAppliances();
		DatabaseHelper.getInstance(app).closeDatabase();
	}

	/** The networks the phone's Wi-Fi scan sees. */
	void scan(String... ssids) {
		List<ScanResult> results = new ArrayList<>();
		for (String ssid : ssids) {
			results.add(ShadowScanResult.newInstance(ssid, "00:00:00:00:00:0" + results.size(), "[WPA2-PSK-CCMP]", -50, 2412));
		}
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(results);
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	void open(Intent intent) {
		controller = Robolectric.buildActivity(BindingActivity.class, intent).setup();
		activity = controller.get();
	}

	void type(int id, String text) {
		EditText edit = activity.findViewById(id);
		shadowOf(activity).setCurrentFocus(edit);
		edit.setText(text);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Shows the scanner's camera a picture of the code: a 640x480 preview frame (NV21, grey in
	 * its first plane) drawn by ZXing's encoder.
	 */
	static void showCamera(Object scannerActivity, BarcodeFormat format, String text) throws Exception {
		Field scanner = scannerActivity.getClass().getDeclaredField("scanner");
		scanner.setAccessible(true);
		Field field = ZBarScanner.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner.get(scannerActivity));
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(640, 480);
		camera.setParameters(parameters);
		BitMatrix code = new MultiFormatWriter().encode(text, format, 640, 480);
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				frame[y * 640 + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** Step 1: the router password; step 2 follows once the phone is seen on the router. */
	void password() throws InterruptedException {
		type(R.id.input_passwold, "secret123");
		click(R.id.button_next_step_third);
		await(() -> activity.step == 2);
	}

	/** The position of the step 2 row of a device, -1 while it is not listed. */
	int row(String id, boolean typed) {
		for (int i = 0; i < activity.adapterList.size(); i++) {
			DeviceEntry entry = activity.adapterList.get(i);
			if (id.equalsIgnoreCase(entry.getDeviceId()) && (!typed || !entry.getType().isEmpty())) {
				return i;
			}
		}
		return -1;
	}

	/** Steps 1 and 2: the router password, then the device's row tapped once it shows its type. */
	void choose(String id) throws InterruptedException {
		password();
		await(() -> row(id, true) >= 0);
		((ListView) activity.findViewById(R.id.ls_bind_equipment)).performItemClick(null, row(id, true), 0);
	}

	@Test
	public void routerPasswordUnderEightCharactersIsRefusedAndAnEmptyOneBecomesTheDefault() throws Exception {
		open(new Intent(app, BindingActivity.class));
		assertEquals("home", ((TextView) activity.findViewById(R.id.wifi_name_text)).getText().toString());
		type(R.id.input_passwold, "short");
		click(R.id.button_next_step_third);
		assertEquals(app.getString(R.string.bind_input_wifi_password), ShadowToast.getTextOfLatestToast());
		assertEquals(1, activity.step);
		type(R.id.input_passwold, "");
		click(R.id.button_next_step_third);
		await(() -> activity.step == 2);
		assertEquals("12345678", BindingActivity.savedPassword);
		assertEquals("home", new PreferenceStore(app).getSavedSsid());
	}

	@Test
	public void anApplianceFoundOnTheLanIsConfiguredAndRegisteredAtThePortal() throws Exception {
		open(new Intent(app, BindingActivity.class).putExtra("offline", false));
		choose(AIRCON);
		await(() -> activity.step == 4);
		type(R.id.input_appliance_model, "AIRCON0000000");
		click(R.id.button_next_step_fourth);
		assertEquals(app.getString(R.string.bind_input_barcode_error_length), ShadowToast.getTextOfLatestToast());
		type(R.id.input_appliance_model, "AIRCON00000001" + AIRCON.substring(12));
		click(R.id.button_next_step_fourth);
		assertEquals(5, activity.step);
		await(() -> activity.nextButton.isEnabled());
		assertEquals(app.getString(R.string.bind_register_appliance_succeed), activity.adviceText.getText().toString());
		click(R.id.button_next_step_fifth);
		assertEquals(app.getString(R.string.bind_is_succeed),
				((TextView) activity.findViewById(R.id.show_bind_content)).getText().toString());
		click(R.id.button_binding_succeed);
		assertEquals(100, shadowOf(activity).getResultCode());
		assertTrue(UserSession.getInstance().queryBindStatus(AIRCON));
	}

	@Test
	public void scannedBarCodeFillsStepFourAndAnIdScanComesBackAsTheApplianceId() throws Exception {
		open(new Intent(app, BindingActivity.class));
		password();
		activity.showStep(4);
		click(R.id.button_scan_bar_code);
		Intent asked = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(208, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		BarCodeZbarActivity barScanner = Robolectric.buildActivity(BarCodeZbarActivity.class, asked).setup().get();
		String model = "aircon00000001" + AIRCON.substring(12);
		showCamera(barScanner, BarcodeFormat.CODE_128, model);
		assertTrue(barScanner.isFinishing());
		shadowOf(activity).receiveResult(asked, shadowOf(barScanner).getResultCode(), shadowOf(barScanner).getResultIntent());
		assertEquals(model.toUpperCase(), ((EditText) activity.findViewById(R.id.input_appliance_model)).getText().toString());

		// The id label: a QR code "te-id=<id>"; its result code, not the request, says what it is.
		QrCodeZbarActivity qrScanner = Robolectric.buildActivity(QrCodeZbarActivity.class).setup().get();
		showCamera(qrScanner, BarcodeFormat.QR_CODE, "te-id=" + AIRCON.toLowerCase());
		assertEquals(209, shadowOf(qrScanner).getResultCode());
		shadowOf(activity).receiveResult(asked, 209, shadowOf(qrScanner).getResultIntent());
		assertEquals(AIRCON, activity.applianceId);
	}

	@Test
	public void stepTwoListsAppliancesBoxesAndAccessPointsUntilTheTimeout() throws Exception {
		scan("home", "AEH-W4A1-0000000000cd");
		open(new Intent(app, BindingActivity.class));
		password();
		await(() -> row(AIRCON, false) >= 0 && row(BOX, false) >= 0 && row("AEH-W4A1-0000000000CD", false) >= 0);
		assertEquals("Soft Ap", activity.adapterList.get(row("AEH-W4A1-0000000000CD", false)).getAddress());
		activity.startTime -= 120000;
		await(() -> activity.step == 6);
		assertEquals(app.getString(R.string.bind_overtime),
				((TextView) activity.findViewById(R.id.show_bind_content)).getText().toString());
	}

	@Test
	public void behindASmartBoxTheBarCodeMustBeOfTheSlotsType() throws Exception {
		open(new Intent(app, BindingActivity.class).putExtra("smartboxID", BOX).putExtra("applianceType", "dehumidifier")
				.putExtra("applianceIp", "127.0.0.3"));
		password();
		activity.showStep(4);
		type(R.id.input_appliance_model, "AIRCON00000001" + AIRCON.substring(12));
		click(R.id.button_next_step_fourth);
		await(() -> app.getString(R.string.bind_input_barcode_error).equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.input_appliance_model, "DEHUMI00000001" + AIRCON.substring(12));
		click(R.id.button_next_step_fourth);
		await(() -> activity.step == 5);
	}

	@Test
	public void offlineTheSavedResultIsALocalRowAndTheListIsToldToRefresh() throws Exception {
		open(new Intent(app, BindingActivity.class).putExtra("offline", true));
		activity.applianceId = AIRCON;
		activity.applianceModel = "AIRCON00000001" + AIRCON.substring(12);
		activity.applianceType = "aircon";
		activity.cachedSsid = AIRCON.substring(9);
		activity.bindFinished = true;
		activity.configSucceeded = true;
		activity.bindSucceeded = true;
		activity.showStep(6);
		assertEquals(app.getString(R.string.bind_is_succeed),
				((TextView) activity.findViewById(R.id.show_bind_content)).getText().toString());
		click(R.id.button_binding_succeed);
		assertEquals(100, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("shouldRefresh", false));
		BaseItem row = DatabaseHelper.getInstance(app).queryApplianceById(AIRCON);
		assertEquals("Local", row.getCode());
		assertEquals("aircon", row.getSummary());
	}
}
