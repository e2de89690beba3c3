package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.dorvadex.android.livehome.agreement.PhotoDialog;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.oem.android.ecold.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import appliance.ApplianceStandIn;

/**
 * The hot fan screen opened as the appliance list (or a smart box) opens it, bound to the
 * appliance service, against the stand-in hot fan: each command changes the stand-in and a status
 * reply shows it on the screen.
 */
public class HotfanScreenTest extends ControlScreenTestBase<HotfanSettingActivity> {
	static final String ID = "AEH-W4A1-0123456789EF";

	public HotfanScreenTest() {
		super(HotfanSettingActivity.class, ID);
	}

	/** What the list leaves behind: the signed-in user, the appliance's row and the bound service. */
	@Before
	public void setUp() throws Exception {
		standIn = ApplianceStandIn.start("25:" + ID);
		signIn("hana", "Hall", "HOTFAN00000001000000001", "hotfan");
		bindServices();
	}

	/** Waits until the first status reply is shown. */
	@Override
	void settle() {
		waitFor(() -> screen.controller != null && screen.uiReady);
	}

	/** A manual refresh, until its status reply shows what the stand-in now holds. */
	void refresh(BooleanSupplier shown) {
		press(R.id.im_hotfan_manual_refresh);
		waitFor(() -> screen.refreshButton.getAnimation() == null && shown.getAsBoolean());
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
		assertEquals("Hall", text(R.id.totalheatexchanger_room));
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
		assertEquals("1", slot(1));

		set(17, "7");
		set(18, "208");
		refresh(() -> "2000".equals(screen.carbonDioxideText.getText().toString()));
		assertEquals(R.drawable.hotfan_orange_bg, background(screen.co2BackgroundLayout));
		assertTrue(screen.switchToggle.isChecked());
		assertEquals(R.drawable.hotfan_wind_blue_bg, background(screen.strongSpeedLayout));
		assertTrue(lit(R.id.rl_hotfan_mode_set_fullheat));

		set(3, "indoor");
		set(18, "0");
		refresh(() -> lit(R.id.rl_hotfan_mode_set_indoor));
		assertEquals(R.drawable.hotfan_yellow_bg, background(screen.co2BackgroundLayout));
		press(R.id.hotfan_swich_icon);
		holds(1, "0");
	}

	List<Map<String, String>> reports(String id) {
		return portal.state.selfTests().stream().filter(r -> id.equals(r.get("module_id"))).collect(Collectors.toList());
	}

	@Test
	public void sensorFaultsShowTheirDialogAndAreReportedToThePortal() throws Exception {
		// An appliance of its own, whose reports no earlier screen's warning thread makes.
		String id = "AEH-W4A1-0123456789F0";
		standIn.stop();
		standIn = ApplianceStandIn.start("25:" + id);
		row(id, "Hall", "HOTFAN00000001000000001", "hotfan");
		standIn.setStatus(id, 24, "1");
		standIn.setStatus(id, 22, "1");
		open(listExtras(id));
		Dialog faults = ShadowDialog.getLatestDialog();
		assertTrue(faults.isShowing());
		assertEquals(screen.getString(R.string.hotfan_sensorIf_fault_outer) + "\n" + screen.getString(R.string.hotfan_sensorIf_fault_co2),
				((TextView) faults.findViewById(R.id.tv_purify_error_dialog_content)).getText().toString());

		// Codes 1..5 are slots 22..26.
		waitFor(() -> reports(id).size() >= 5);
		for (int code = 1; code <= 5; code++) {
			Map<String, String> report = reports(id).get(code - 1);
			assertEquals("hotfan", report.get("sa_type"));
			assertEquals(String.valueOf(code), report.get("error_station"));
			assertEquals(code == 1 || code == 3 ? "1" : "0", report.get("test_result"));
		}

		// The dialog shown tells the faults of the latest reply.
		standIn.setStatus(id, 24, "0");
		refresh(() -> (screen.getString(R.string.hotfan_sensorIf_fault_outer) + "\n")
				.equals(((TextView) faults.findViewById(R.id.tv_purify_error_dialog_content)).getText().toString()));
		assertTrue(faults.isShowing());
		standIn.setStatus(id, 22, "0");
		refresh(() -> !faults.isShowing());
	}

	@Test
	public void aPauseWithoutAStopLeavesTheFanUnderControl() throws Exception {
		open();
		controller.pause().resume();
		// The pause dropped the fan's session; a status reply tells it is back.
		refresh(() -> true);
		press(R.id.rl_hotfan_speed_set_strong);
		holds(0, "strong");
	}

	@Test
	public void renameReachesThePortalAndAPickedPhotoIsKept() throws Exception {
		open();
		press(R.id.hotfan_title_photo_image);
		rename("Loft");
		assertEquals("Loft", text(R.id.totalheatexchanger_room));
		assertEquals("Loft", alias("hana"));

		press(R.id.hotfan_title_photo_image);
		Intent crop = pickPhoto().intent;
		assertEquals(crop.getParcelableExtra("output").toString(), DatabaseHelper.getInstance(screen).queryPhotoUrl(ID));
		PhotoDialog.savePhoto(screen, ID, Uri.parse("UNKNOW_PHOTOS"));
	}

	@Test
	public void leavingTheBoxsExpertModeHandsTheFanOverAndReplaysTheTap() throws Exception {
		String box = "CMD-W01-H-R0020000001";
		standIn.stop();
		standIn = ApplianceStandIn.start("136:" + box, "25:" + ID + "@" + box);
		open(boxExtras(box, "127.0.0.2", "Hall"));
		press(R.id.rl_hotfan_speed_set_strong);
		assertEquals("weak", slot(0));
		AlertDialog prompt = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			prompt = d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : prompt;
		}
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "uncontrollable".equals(standIn.slotState(box, "hotfan")));
		holds(0, "strong");
	}
}
