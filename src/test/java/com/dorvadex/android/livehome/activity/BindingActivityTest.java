package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvadex.android.livehome.agreement.TipsConfirmDialog;
import com.dorvadex.android.livehome.StartApp;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.data.DeviceEntry;
import com.dorvadex.android.livehome.data.TitledToggleItem;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The binding wizard as Home's add tile or a smart box's empty slot opens it, with the portal and
 * appliance stand-ins and the appliance service in-process; the phone is on the router "home"
 * (Robolectric's Wi-Fi) and joins whichever network the app enabled last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingActivityTest extends StandInTestBase {
	static final String AIRCON = "AEH-W4A1-0123456789AB";
	static final String BOX = "CMD-W01-H-R0020000000";
	static final String DEHUMIDIFIER = "AEH-W4A1-0123456789CD";
	/**
	 * New, in access-point mode: an aircon, its module older than the portal's (3.7.0) and, not
	 * being 3.6.5, asked for the appliance's functions first; and a box.
	 */
	static final String NEW_AIRCON = "AEH-W4A1-0123456789EF";
	static final String NEW_BOX = "CMD-W01-H-R0020000001";

	WifiManager wifi;
	ActivityController<HomeActivity> home;
	Intent started;
	BindingActivity activity;

	@Override
	String[] appliances() {
		// On the router, not at the cloud yet: an aircon (127.0.0.2) and a dehumidifier (.4); a box (.3).
		return new String[] {"1:" + AIRCON + "/lan", "136:" + BOX, "21:" + DEHUMIDIFIER + "/lan", "1:" + NEW_AIRCON + "/ap/3.6.0",
				"136:" + NEW_BOX + "/ap"};
	}

	@Before
	public void setUp() throws Exception {
		wifi = app.getSystemService(WifiManager.class);
		WifiConfiguration router = new WifiConfiguration();
		router.SSID = "\"home\"";
		wifi.addNetwork(router);
		StartApp.join(wifi, "home");
		scan("home");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		UserSession.init("erin", "secret5", "", "", PORTAL);
		PreferenceStore preferences = new PreferenceStore(app);
		preferences.setUserLoginName("erin");
		preferences.setUserLoginPassword("secret5");
		app.getSharedPreferences("user_agreement_pre", 0).edit().putBoolean("is_show_agreement", true).commit();
		BindingActivity.savedPassword = null;
	}

	/**
	 * Closes the wizard and waits for its scan poll and module connection to end: left running,
	 * they act on the next test's phone through the shared Wi-Fi helper.
	 */
	@After
	public void awaitWizardThreads() throws InterruptedException {
		closeScreens();
		if (activity != null) {
			await(() -> {
				boolean scanDone = activity.scanThread == null;
				// Hands on a module the poll found just before the pause.
				shadowOf(Looper.getMainLooper()).idle();
				return scanDone && activity.ipThread == null;
			});
		}
	}

	/** The networks the phone's Wi-Fi scan sees. */
	void scan(String... ssids) {
		List<ScanResult> results = new ArrayList<>();
		for (String ssid : ssids) {
			results.add(ShadowScanResult.newInstance(ssid, "00:00:00:00:00:0" + results.size(), "[WPA2-PSK-CCMP]", -50, 2412));
		}
		shadowOf(wifi).setScanResults(results);
	}

	/** Waits, the phone joining the network the app enabled last, as its Wi-Fi would. */
	void follow(BooleanSupplier done) throws InterruptedException {
		await(() -> {
			StartApp.joinLastEnabled(wifi);
			return done.getAsBoolean();
		});
	}

	/** Home's add tile, tapped by the signed-in (or offline) user; the wizard opens by Home's intent. */
	void fromHome(boolean offline) throws InterruptedException {
		home = open(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("offline", offline));
		await(() -> home.get().applianceTypes.contains("add_device"));
		home.get().appGridView.performItemClick(null, home.get().applianceTypes.indexOf("add_device"), 0);
		ShadowActivity.IntentForResult tile = shadowOf(home.get()).getNextStartedActivityForResult();
		assertEquals(100, tile.requestCode);
		started = tile.intent;
		activity = open(BindingActivity.class, started).get();
	}

	/** The box's empty slot of a type, tapped on the box's screen; the wizard opens by its intent. */
	void fromBoxSlot(int slot) throws Exception {
		UserSession.getInstance().addSmartBoxUserDetail("erin", BOX, "Box", "127.0.0.3", "9988", "", "home", "", "",
				"Normal", "A23", "1.0", "TE-R001", "", "", "smartbox");
		// The box as Home stored it, on the phone's Wi-Fi, where the service looks for it.
		BaseItem row = new BaseItem();
		row.setTitle(BOX);
		row.setSsid("home");
		row.setSummary("smartbox");
		DatabaseHelper.getInstance(app).insertAppliance(row);
		SmartBoxHomeActivity box = open(SmartBoxHomeActivity.class,
				new Intent().putExtra("appliance_id", BOX).putExtra("appliance_ip", "127.0.0.3")).get();
		await(() -> {
			box.findViewById(slot).performClick();
			return (started = shadowOf(box).getNextStartedActivity()) != null;
		});
		activity = open(BindingActivity.class, started).get();
	}

	void type(int id, String text) {
		EditText edit = activity.findViewById(id);
		shadowOf(activity).setCurrentFocus(edit);
		edit.setText(text);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	String shown(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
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

	/** Steps 1 and 2: the router password, then the device's row tapped once listed (with its type). */
	void choose(String id, boolean typed) throws InterruptedException {
		password();
		await(() -> row(id, typed) >= 0);
		((ListView) activity.findViewById(R.id.ls_bind_equipment)).performItemClick(null, row(id, typed), 0);
	}

	/** Steps 5 and 6 done, back on Home, which adds the appliance's tile: its list, once the appliance is listed. */
	ApplianceListActivity listed(String type, String id) throws InterruptedException {
		click(R.id.button_next_step_fifth);
		click(R.id.button_binding_succeed);
		shadowOf(home.get()).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		home.pause().resume();
		await(() -> home.get().applianceTypes.contains(type));
		home.get().appGridView.performItemClick(null, home.get().applianceTypes.indexOf(type), 0);
		ApplianceListActivity list = open(ApplianceListActivity.class,
				shadowOf(home.get()).getNextStartedActivityForResult().intent).get();
		await(() -> list.applianceList.stream().anyMatch(item -> id.equals(item.getTitle())));
		return list;
	}

	@Test
	public void routerPasswordUnderEightCharactersIsRefusedAndAnEmptyOneBecomesTheDefault() throws Exception {
		fromHome(false);
		assertEquals("home", shown(R.id.wifi_name_text));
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
		fromHome(false);
		choose(AIRCON, true);
		// Not bound, not online: on to its bar code.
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
		assertEquals(app.getString(R.string.bind_is_succeed), shown(R.id.show_bind_content));
		click(R.id.button_binding_succeed);
		assertEquals(100, shadowOf(activity).getResultCode());
		assertTrue(UserSession.getInstance().queryBindStatus(AIRCON));
	}

	@Test
	public void anApplianceBoundAlreadyEndsAtTheResultSayingSo() throws Exception {
		UserSession.getInstance().addProduct(AIRCON, "Hall", "AIRCON00000001" + AIRCON.substring(12), "", "", "", "home",
				"aircon", "e-cold-smartlife", "");
		fromHome(false);
		choose(AIRCON, true);
		await(() -> activity.step == 6);
		assertEquals(app.getString(R.string.bind_is_bound), shown(R.id.show_bind_content));
	}

	@Test
	public void aNewApplianceIsSetUpThroughItsAccessPointBoundListedAndOfferedItsModulesUpgrade() throws Exception {
		scan("home", NEW_AIRCON.substring(0, 9) + NEW_AIRCON.substring(9).toLowerCase());
		fromHome(false);
		choose(NEW_AIRCON, false);
		// Its bar code is read from the module.
		await(() -> activity.step == 4 && shown(R.id.input_appliance_model).length() == 23);
		click(R.id.button_next_step_fourth);
		// The phone joins the module's network, the module gives the appliance's functions and
		// gets router and server, the phone returns to the router, where the module announces
		// itself, and the portal registers it.
		follow(() -> activity.nextButton.isEnabled());
		assertEquals(app.getString(R.string.bind_register_appliance_succeed), activity.adviceText.getText().toString());
		assertEquals("home", WifiHelper.getInstance(app).getCurrentSsid());
		ApplianceListActivity list = listed("aircon", NEW_AIRCON);
		// The module the wizard heard is older than the portal's: the list offers the upgrade.
		await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(
				dialog -> dialog instanceof TipsConfirmDialog && NEW_AIRCON.equals(((TipsConfirmDialog) dialog).getMessage())));
	}

	/**
	 * Through the box's access point, back on the router, found there by its announcement,
	 * registered, and listed with the state it reports through the relay it was given.
	 */
	@Test
	public void aNewSmartBoxIsConfiguredThroughItsAccessPointRegisteredAndListedWithItsState() throws Exception {
		scan("home", NEW_BOX);
		fromHome(false);
		choose(NEW_BOX, false);
		follow(() -> activity.step == 5 && activity.nextButton.isEnabled());
		assertEquals(app.getString(R.string.bind_register_appliance_succeed), activity.adviceText.getText().toString());
		assertEquals("home", WifiHelper.getInstance(app).getCurrentSsid());
		ApplianceListActivity list = listed("smartbox", NEW_BOX);
		await(() -> list.applianceList.stream().anyMatch(item -> NEW_BOX.equals(item.getTitle()) && item.getPosition() == 1
				&& !TextUtils.isEmpty(((TitledToggleItem) item).getTitle2())));
		// Its sound is on, so its row reads Normal.
		ListView rows = list.findViewById(R.id.appliance_listview);
		shadowOf(rows).populateItems();
		View row = rows.getChildAt(list.applianceList.indexOf(list.applianceList.stream()
				.filter(item -> NEW_BOX.equals(item.getTitle())).findFirst().get()));
		assertEquals(app.getString(R.string.normal), ((TextView) row.findViewById(R.id.appliance_item_show_mode)).getText().toString());
	}

	@Test
	public void scannedBarCodeFillsStepFourAndAnIdScanComesBackAsTheApplianceId() throws Exception {
		fromHome(false);
		password();
		activity.showStep(4);
		click(R.id.button_scan_bar_code);
		Intent asked = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(208, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		BarCodeZbarActivity barScanner = open(BarCodeZbarActivity.class, asked).get();
		String model = "aircon00000001" + AIRCON.substring(12);
		showCamera(barScanner, BarcodeFormat.CODE_128, model);
		assertTrue(barScanner.isFinishing());
		shadowOf(activity).receiveResult(asked, shadowOf(barScanner).getResultCode(), shadowOf(barScanner).getResultIntent());
		assertEquals(model.toUpperCase(), shown(R.id.input_appliance_model));

		// The id label: a QR code "te-id=<id>"; its result code, not the request, says what it is.
		QrCodeZbarActivity qrScanner = open(QrCodeZbarActivity.class, new Intent()).get();
		showCamera(qrScanner, BarcodeFormat.QR_CODE, "te-id=" + AIRCON.toLowerCase());
		assertEquals(209, shadowOf(qrScanner).getResultCode());
		shadowOf(activity).receiveResult(asked, 209, shadowOf(qrScanner).getResultIntent());
		assertEquals(AIRCON, activity.applianceId);
	}

	@Test
	public void stepTwoListsAppliancesBoxesAndAccessPointsUntilTheTimeout() throws Exception {
		scan("home", "AEH-W4A1-0000000000cd");
		fromHome(false);
		password();
		await(() -> row(AIRCON, false) >= 0 && row(BOX, false) >= 0 && row("AEH-W4A1-0000000000CD", false) >= 0);
		assertEquals("Soft Ap", activity.adapterList.get(row("AEH-W4A1-0000000000CD", false)).getAddress());
		activity.startTime -= 120000;
		await(() -> activity.step == 6);
		assertEquals(app.getString(R.string.bind_overtime), shown(R.id.show_bind_content));
	}

	@Test
	public void anApplianceBehindABoxNeedsABarCodeOfTheSlotsTypeAndGoesIntoTheSlot() throws Exception {
		fromBoxSlot(R.id.ll_smb_bindtype_dehumidifier);
		choose(DEHUMIDIFIER, false);
		await(() -> activity.step == 4);
		type(R.id.input_appliance_model, "AIRCON00000001" + DEHUMIDIFIER.substring(12));
		click(R.id.button_next_step_fourth);
		await(() -> app.getString(R.string.bind_input_barcode_error).equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.input_appliance_model, "DEHUMI00000001" + DEHUMIDIFIER.substring(12));
		click(R.id.button_next_step_fourth);
		// The box takes the appliance into the slot, the module is pointed at the box and found
		// again on the router; the portal client then refuses it: SmartBox.bindDevice takes only
		// "AIH-W401-" modules, and step 2 lists only "AEH-W4A1" ones.
		await(() -> activity.step == 5 && activity.nextButton.isEnabled());
		assertNotEquals("nosa", standIn.slotState(BOX, "dehumidifier"));
		assertEquals(app.getString(R.string.bind_register_appliance_fail), activity.adviceText.getText().toString());
	}

	@Test
	public void offlineTheSavedResultIsALocalRowAndTheListIsToldToRefresh() throws Exception {
		fromHome(true);
		activity.applianceId = AIRCON;
		activity.applianceModel = "AIRCON00000001" + AIRCON.substring(12);
		activity.applianceType = "aircon";
		activity.cachedSsid = AIRCON.substring(9);
		activity.bindFinished = true;
		activity.configSucceeded = true;
		activity.bindSucceeded = true;
		activity.showStep(6);
		assertEquals(app.getString(R.string.bind_is_succeed), shown(R.id.show_bind_content));
		click(R.id.button_binding_succeed);
		assertEquals(100, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("shouldRefresh", false));
		BaseItem row = DatabaseHelper.getInstance(app).queryApplianceById(AIRCON);
		assertEquals("Local", row.getCode());
		assertEquals("aircon", row.getSummary());
	}
}
