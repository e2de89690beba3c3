package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorvadex.android.livehome.agreement.TipsConfirmDialog;
import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.oem.android.ecold.R;
import com.product.SaApplianceProductApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.poss.client.PossClient;

/**
 * The appliance list as Home's tile opens it, with the portal and appliance stand-ins and the
 * appliance service in-process: rows with live state, the power toggle, opening a row, delete,
 * the weather header and the Wi-Fi prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplianceListActivityTest extends StandInTestBase {
	static final String DEHUMIDIFIER = "AEH-W4A1-0123456789AB";
	static final String BOX = "CMD-W01-H-R0020000000";
	static final String PURIFIER = "AEH-W4A1-0123456789CD";

	/**
	 * Set by each open() call and null until then; every helper below reads the activity through
	 * this field.
	 */
	ApplianceListActivity activity;

	@Override
	String[] appliances() {
		return new String[] {"21:" + DEHUMIDIFIER, "136:" + BOX, "24:" + PURIFIER};
	}

	@Before
	public void signIn() throws Exception {
		// The signed-in user: the portal account with the dehumidifier bound, as login leaves it.
		UserSession.init("dave", "secret4", "", "", PORTAL).addProduct(DEHUMIDIFIER, "Cellar",
				"DEHUMI00000001000000001", "", "", "", "home", "dehumidifier", "e-cold-smartlife", "");
		// The stored password is what the delete dialog compares against:
		// deleteForAllUsersUnbindsAtThePortalAndGoesHome is refused with "secret5" and succeeds
		// only with "secret4".
		PreferenceStore preferences = new PreferenceStore(app);
		preferences.setUserId("dave");
		preferences.setUserLoginPassword("secret4");
	}

	/** A row as Home stores it: register status 0 until the list hears from the appliance. */
	void row(String id, String type, String nickname, int position) {
		// The BaseItem fields are reused: title holds the id, summary the type, url the nickname
		// and code "Remote"; the password field holds the model that the control intent later
		// carries as appliance_model.
		BaseItem item = new BaseItem();
		item.setTitle(id);
		item.setSummary(type);
		item.setUrl(nickname);
		item.setCode("Remote");
		item.setPassword("DEHUMI00000001");
		item.setPosition(position);
		// Every test calls this before open(), so the row is already in the database when the
		// activity starts.
		DatabaseHelper.getInstance(app).insertAppliance(item);
	}

	void open(String type, boolean offline) {
		// The two extras pick which type's rows are listed and whether the screen runs offline;
		// get() returns the created activity from the controller.
		activity = open(ApplianceListActivity.class, new Intent(app, ApplianceListActivity.class)
				.putExtra("APPLIANCETYPE", type).putExtra("offline", offline)).get();
	}

	View rowView(int position) {
		ListView list = activity.findViewById(R.id.appliance_listview);
		// Robolectric does not lay out a ListView, so its children are built here first; without
		// this, getChildAt returns null.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	String text(View row, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// row lacks the id.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The dehumidifier's row once a status reply from the cloud relay has filled it. */
	View liveRow() throws InterruptedException {
		row(DEHUMIDIFIER, "dehumidifier", "Cellar", 0);
		open("dehumidifier", false);
		// Two conditions are checked because the item's position turning 1 and the humidity text
		// reading "60%" are separate updates, and the tests need both before they read the row.
		await(() -> activity.applianceList.get(0).getPosition() == 1
				&& "60%".equals(text(rowView(0), R.id.appliance_item_show_room_temperature)));
		return rowView(0);
	}

	@Test(timeout = 180000)
	public void rowsShowNicknameModeAndHumidityFromTheApplianceAtTheCloud() throws Exception {
		View row = liveRow();
		assertEquals("Cellar", text(row, R.id.appliance_nike_name));
		assertEquals(app.getString(R.string.normal), text(row, R.id.appliance_item_show_mode));
		// Before any click the appliance reports itself off, so the toggle starts unchecked.
		assertFalse(((ToggleButton) row.findViewById(R.id.home_item_show_power_tb)).isChecked());
	}

	@Test(timeout = 180000)
	public void powerToggleSwitchesTheApplianceAndTheRowFollowsItsReplies() throws Exception {
		ToggleButton power = liveRow().findViewById(R.id.home_item_show_power_tb);
		power.performClick();
		// Taken once so the await below polls the same binder the activity holds.
		ApplianceControlBinder binder = activity.sboxClient;
		// The appliance's own status reply (its power slot) reports it on, and the list takes
		// replies again after the switch.
		await(() -> activity.isDataSynced && "1".equals(binder.findDevice(DEHUMIDIFIER).controller.logic.statusList[7]));
		// The refresh asks for fresh status; the one-second sleep lets the reply arrive, and
		// idling the main looper runs the UI updates it posts.
		binder.refresh();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.applianceList.get(0).isEnabled());
		assertTrue(((ToggleButton) rowView(0).findViewById(R.id.home_item_show_power_tb)).isChecked());
	}

	@Test(timeout = 180000)
	public void aRowOpensItsControlScreenAndTheResultRenamesTheRow() throws Exception {
		liveRow();
		ListView list = activity.findViewById(R.id.appliance_listview);
		list.performItemClick(rowView(0), 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The control screen is started for a result, and 55 is the request code the result is
		// matched by.
		assertEquals(55, started.requestCode);
		Intent intent = started.intent;
		assertEquals(DehumidifierSettingActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(DEHUMIDIFIER, intent.getStringExtra("appliance_id"));
		assertEquals("cdn", intent.getStringExtra("control_type"));
		assertEquals("DEHUMI00000001", intent.getStringExtra("appliance_model"));
		// Rows reached through the relay carry control_type "cdn" and no address.
		assertNull(intent.getStringExtra("appliance_ip"));
		assertEquals(0, intent.getIntExtra("position", -1));
		assertEquals("dehumidifier", intent.getStringExtra("applianceType"));
		assertFalse(intent.getBooleanExtra("offline", true));

		// The first result renames row 0 to "Basement" and, through its OFFLINE flag, leaves a
		// dialog showing.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK,
				new Intent().putExtra("alias", "Basement").putExtra("position", 0).putExtra("OFFLINE", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Basement", activity.applianceList.get(0).getUrl());
		assertEquals(0, activity.applianceList.get(0).getPosition());
		assertNotNull(ShadowDialog.getLatestDialog());
		// A later result's tip is the one shown.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK,
				new Intent().putExtra("position", 0).putExtra("TIMEOUT", true));
		shadowOf(Looper.getMainLooper()).idle();
		// Only the message of the latest tip is checked, which shows the TIMEOUT result replaced
		// the earlier one.
		assertEquals(activity.getString(R.string.appliance_response_timeout),
				((TextView) activity.tipDialog.findViewById(android.R.id.message)).getText().toString());
	}

	/** Long press, the chosen unbind, then the password dialog; returns its input. */
	EditText askDelete(int unbindButton) {
		ListView list = activity.findViewById(R.id.appliance_listview);
		// The long-click listener is called directly, and the looper is idled after each step so
		// each dialog is shown before its view is looked up.
		list.getOnItemLongClickListener().onItemLongClick(list, rowView(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		activity.passwordDialog.findViewById(unbindButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The returned field stays valid across several confirm() calls, since the same dialog
		// stays open after a refused password.
		return activity.deleteBindDialog.findViewById(R.id.input_password);
	}

	void confirm(EditText input, String password) {
		input.setText(password);
		activity.deleteBindDialog.findViewById(R.id.delete_confirm_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test(timeout = 180000)
	public void deleteForAllUsersUnbindsAtThePortalAndGoesHome() throws Exception {
		liveRow();
		EditText input = askDelete(R.id.dialog_delete_all_bind);
		// "secr" fails the password rule, "secret5" passes it but differs from the stored
		// "secret4", and only the third try deletes.
		confirm(input, "secr");
		assertEquals(app.getString(R.string.error_invalid_password), ShadowToast.getTextOfLatestToast());
		confirm(input, "secret5");
		assertEquals(app.getString(R.string.error_password_unsame), ShadowToast.getTextOfLatestToast());
		confirm(input, "secret4");
		await(() -> activity.applianceList.isEmpty());
		assertEquals(app.getString(R.string.success_delete_appliances), ShadowToast.getTextOfLatestToast());
		assertNull(DatabaseHelper.getInstance(app).queryApplianceById(DEHUMIDIFIER));
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A fresh session queries the portal, so this checks the portal's binding rather than the
		// local row.
		assertFalse(UserSession.init("dave", "secret4", PORTAL).queryBindStatus(DEHUMIDIFIER));
	}

	@Test(timeout = 180000)
	public void theHeaderShowsTheWeatherOfTheAppliancesArea() throws Exception {
		liveRow();
		// Waits for the portal session and the header text together, because the header stays
		// empty until the session exists.
		await(() -> activity.portalSession != null
				&& ((TextView) activity.findViewById(R.id.appliance_show_temperature)).getText().length() > 0);
		assertEquals("12°C-21°C", ((TextView) activity.findViewById(R.id.appliance_show_temperature)).getText().toString());
		assertEquals("48%", ((TextView) activity.findViewById(R.id.appliance_humidity_number)).getText().toString());
		// Only the array entry is compared, so the test follows whatever text the resources hold
		// at index 1.
		assertEquals(app.getResources().getStringArray(R.array.weather_state_array)[1],
				((TextView) activity.findViewById(R.id.appliance_show_weather)).getText().toString());
	}

	@Test(timeout = 180000)
	public void aNewerModuleVersionIsOfferedAndTheUpgradeRunsThroughTheRelay() throws Exception {
		// The portal holds 3.8.0 for the purifier; its module reports 3.7.0.
		PossClient.fetchData(SaApplianceProductApi.add("", "APP", "", "", "", "", "", "", "", "", "3.8.0", PURIFIER,
				"", "", "", "", "purify", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
		row(PURIFIER, "purify", "Bedroom", 0);
		open("purify", false);
		// The prompt appears without any tap, once the list compares the module's version with the
		// portal's.
		await(() -> ShadowDialog.getLatestDialog() instanceof TipsConfirmDialog);
		TipsConfirmDialog prompt = (TipsConfirmDialog) ShadowDialog.getLatestDialog();
		// The prompt's message is the id of the appliance it offers to upgrade.
		assertEquals(PURIFIER, prompt.getMessage());
		// The upgrade goes through the relay once the appliance has logged in there.
		await(() -> activity.sboxClient.findAppliance(PURIFIER).cdnClient.isConnected());
		prompt.findViewById(R.id.confirm).performClick();
		String upgrading = app.getString(R.string.upgrading_now);
		// The row is read only once the list holds a progress step, so no step passes unseen.
		await(() -> activity.applianceList.get(0).getCode().startsWith(upgrading));
		assertTrue(text(rowView(0), R.id.appliance_item_show_status).startsWith(upgrading));
		await(() -> app.getString(R.string.module_upgrade_succeed).equals(ShadowToast.getTextOfLatestToast()));
		// After success the row's code is emptied again, so the progress text is cleared.
		assertEquals("", activity.applianceList.get(0).getCode());
	}

	@Test(timeout = 180000)
	public void offlineWithWifiOffThePromptTurnsWifiOn() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is turned off before the offline screen opens, so it starts with Wi-Fi already
		// off.
		wifi.setWifiEnabled(false);
		row(DEHUMIDIFIER, "dehumidifier", "Cellar", 0);
		open("dehumidifier", true);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.alertDialog);
		activity.alertDialog.findViewById(R.id.confirm).performClick();
		// Confirming the prompt turns the phone's Wi-Fi back on.
		assertTrue(wifi.isWifiEnabled());
	}

	@Test(timeout = 180000)
	public void aSmartBoxRowIsRefusedWhileTheBoxIsOff() throws Exception {
		row(BOX, "smartbox", "Hall", 1);
		open("smartbox", false);
		ToggleButton power = rowView(0).findViewById(R.id.home_item_show_power_tb);
		power.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The refused press leaves the toggle unchecked and the row disabled, with the toast
		// explaining why.
		assertFalse(power.isChecked());
		assertFalse(activity.applianceList.get(0).isEnabled());
		assertEquals(app.getString(R.string.can_not_open_expert), ShadowToast.getTextOfLatestToast());
	}
}
