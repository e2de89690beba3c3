package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import appliance.ApplianceStandIn;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.WheelView;
import com.oem.android.ecold.R;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import portal.PortalStandIn;

/**
 * The air conditioner screen opened as the appliance list (or a smart box) opens it, with the
 * appliance service bound, against a stand-in air conditioner: each command changes the
 * stand-in, and the screen shows what the next status reply reads back.
 */
public class AirconSettingActivityTest extends AirconScreenTestBase<AirconSettingActivity> {
    static final String ID = "AEH-W4A1-0123456789AB";
    static final String BOX = "CMD-W01-H-R0020000000";

    public AirconSettingActivityTest() {
        super(AirconSettingActivity.class, ID, 53);
    }

    @Before
    public void startStandIn() throws Exception {
        // The air conditioner sits in a smart box's slot; on the LAN it is reached directly.
        standIn = ApplianceStandIn.start("1:" + ID + "@" + BOX, "136:" + BOX);
        set(3, "1");
        bindServices();
    }

    /** Opens the screen as the appliance list opens a LAN appliance and waits for its state. */
    @Override
    void open() {
        open(listExtras(ID).putExtra("offline", false).putExtra("applianceType", "aircon"));
        waitFor(() -> AirconSettingActivity.airconDevice != null && !screen.firstLaunch && screen.loadingStartTime == 0 && quiet());
    }

    /** Waits until the stand-in holds value in slot and the screen has closed its loading dialog. */
    void sent(int slot, String value) {
        waitFor(() -> value.equals(slot(slot)) && screen.loadingStartTime == 0);
    }

    /**
     * Runs one status pass of the service now and waits until its reply has reached the screen and
     * the screen shows what it should. The periodic passes stay off between: a status reply that
     * crosses a tap re-posts the old state and undoes the tap.
     */
    void readBack(BooleanSupplier shown) {
        screen.deviceConnected = false;
        binder.refresh();
        waitFor(() -> screen.deviceConnected && shown.getAsBoolean() && quiet());
    }

    /** No status reply is on its way; the periodic passes are stopped. */
    boolean quiet() {
        binder.stopRefresh();
        return binder.findAppliance(screen.applianceId) == null || binder.findAppliance(screen.applianceId).requestState == 0;
    }

    @Test
    public void showsTheStateAndSendsModeTemperatureWindAndPower() throws Exception {
        set(2, "heat");
        set(5, "28");
        set(8, "24");
        set(0, "strong");
        open();
        assertTrue(screen.powerSwitch.isChecked());
        assertEquals("28", screen.tempText.getText().toString());
        assertEquals("24" + screen.getString(R.string.centigrade), screen.indoorTempValueText.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.heat).getVisibility());
        assertTrue(pressed(R.id.bigwind, R.drawable.big_wind_press_oem));

        screen.findViewById(R.id.cool).performClick();
        sent(2, "cool");
        readBack(() -> screen.findViewById(R.id.cool).getVisibility() == View.GONE
                && screen.findViewById(R.id.heat).getVisibility() == View.VISIBLE);
        new AirconSettingCallback(screen).onCountChanged(22);
        sent(5, "22");
        readBack(() -> "22".equals(screen.tempText.getText().toString()));
        screen.findViewById(R.id.smallwind).performClick();
        sent(0, "weak");
        readBack(() -> pressed(R.id.smallwind, R.drawable.small_wind_press_oem));
        screen.findViewById(R.id.mute).performClick();
        sent(39, "1");
        readBack(() -> pressed(R.id.mute, R.drawable.mute_wind_press_oem));
        screen.powerSwitch.performClick();
        sent(3, "0");
        readBack(() -> !screen.powerSwitch.isChecked());
    }

    @Override
    void fahrenheitShown() {
        sent(5, "79");
        readBack(() -> "79".equals(screen.tempText.getText().toString()) && text(R.id.tv_centigrade).equals(screen.getString(R.string.fahrenheit)));
        // An indoor reading below the unit's range (-4..147 °F) shows as unknown.
        set(8, "-10");
        readBack(() -> screen.indoorTempValueText.getText().toString().equals(screen.getString(R.string.unknown_value)));
    }

    @Test
    public void timersAreSetAndCountDown() throws Exception {
        open();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 150);
        timer(R.id.airconsetting_open_timing_layout, at);
        sent(18, "1");
        assertEquals(150, Integer.parseInt(slot(19)) * 60 + Integer.parseInt(slot(20)), 1);
        at.add(Calendar.MINUTE, -1);
        String early = ToastUtil.formatTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        at.add(Calendar.MINUTE, 1);
        String exact = ToastUtil.formatTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        readBack(() -> List.of(early, exact).contains(text(R.id.airconsetting_timing_show_hour)));

        // The off timer refuses the on timer's time and the current minute, then takes a later one.
        TimeActivity off = subScreen(R.id.airconsetting_close_timing_layout, TimeActivity.class);
        WheelView hour = off.findViewById(R.id.hourtimewheel);
        WheelView minute = off.findViewById(R.id.minutetimewheel);
        assertTrue(started.intent.getBooleanExtra("timer_on_power", false));
        ((ToggleButton) off.findViewById(R.id.clocksetting_toggle)).setChecked(true);
        hour.setCurrentItem(started.intent.getIntExtra("timer_on_hour", -1));
        minute.setCurrentItem(started.intent.getIntExtra("timer_on_minute", -1));
        off.findViewById(R.id.timer_ok).performClick();
        assertFalse(off.isFinishing());
        assertEquals(off.getString(R.string.error_same_time), ShadowToast.getTextOfLatestToast());
        Calendar now = Calendar.getInstance();
        hour.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        minute.setCurrentItem(now.get(Calendar.MINUTE));
        off.findViewById(R.id.timer_ok).performClick();
        assertFalse(off.isFinishing());
        assertEquals(off.getString(R.string.no_suitalbe_time), ShadowToast.getTextOfLatestToast());
        now.add(Calendar.MINUTE, 60);
        hour.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        off.findViewById(R.id.timer_ok).performClick();
        back(off);
        sent(21, "1");
        readBack(() -> !text(R.id.airconsetting_close_timing_show_hour).equals(screen.getString(R.string.bedroom_one_close)));
    }

    @Test
    public void featureSwitchesAndBrightnessEachSendTheirOwnCommand() throws Exception {
        functions(allFunctions);
        set(2, "heat");
        open();
        // Dual mode shuts out saving and share, so it goes on and off again first.
        int[][] switches = {
            {R.id.airconsetting_dual_mode_switch_toggle, 33, 1}, {R.id.airconsetting_dual_mode_switch_toggle, 33, 0},
            {R.id.airconsetting_efficient_switch_toggle, 32, 1}, {R.id.airconsetting_saving_switch_toggle, 30, 1},
            {R.id.airconsetting_share_switch_toggle, 31, 1}, {R.id.airconsetting_electric_heating_toggle, 29, 1},
            {R.id.airconsetting_indoor_clean_toggle, 36, 1}, {R.id.airconsetting_outdoor_clean_toggle, 37, 1},
            {R.id.airconsetting_clean_smoke_switch_toggle, 41, 1}, {R.id.airconsetting_led_switch_toggle, 42, 1}};
        for (int[] sw : switches) {
            ToggleButton toggle = screen.findViewById(sw[0]);
            assertEquals(screen.getResources().getResourceEntryName(sw[0]), View.VISIBLE, ((View) toggle.getParent()).getVisibility());
            toggle.performClick();
            sent(sw[1], String.valueOf(sw[2]));
            readBack(() -> toggle.isChecked() == (sw[2] == 1));
        }
        SeekBar brightness = screen.brightnessSeekBar;
        brightness.setProgress(60);
        screen.onStopTrackingTouch(brightness);
        sent(180, "3");
        set(180, "1");
        readBack(() -> brightness.getProgress() == 25);

        // Switched off, the appliance takes no saving command: the row goes and nothing is sent.
        screen.powerSwitch.performClick();
        sent(3, "0");
        readBack(() -> screen.findViewById(R.id.relative_function_saving).getVisibility() == View.GONE);
        set(30, "0");
        screen.savingSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.powerSwitch.performClick();
        sent(3, "1");
        assertEquals("0", slot(30));
    }

    @Test
    public void selfTestListsTheFailedChecksAndFaultsGoToThePortal() throws Exception {
        portal = PortalStandIn.start();
        set(54, "1");
        set(173, "1");
        open();
        AppalianceExmineActivity failed = examine();
        assertEquals("37", failed.allNumText.getText().toString());
        assertEquals("2", failed.errorNumText.getText().toString());
        assertEquals("35", failed.normalNumText.getText().toString());
        // Check 1 and the last extra check, which has no description.
        for (int i = 0; i < 2; i++) {
            View row = failed.checkItemList.getAdapter().getView(i, null, failed.checkItemList);
            assertEquals(i == 0 ? screen.getString(R.string.exmine_item1) : "", ((TextView) row.findViewById(R.id.item_desc)).getText().toString());
        }
        // The fault flags go to the portal when the screen opens (and then each minute).
        waitFor(() -> portal.state.selfTests().size() >= 81);
        List<Map<String, String>> pushed = portal.state.selfTests();
        assertTrue(pushed.stream().anyMatch(r -> ID.equals(r.get("module_id")) && "1".equals(r.get("error_station"))
                && "1".equals(r.get("test_result"))));
        assertTrue(pushed.stream().anyMatch(r -> "2".equals(r.get("error_station")) && "0".equals(r.get("test_result"))));

        set(54, "0");
        set(173, "0");
        readBack(() -> "0".equals(AirconSettingActivity.airconDevice.getExmineItem1Status()));
        assertEquals("0", examine().errorNumText.getText().toString());
    }

    AppalianceExmineActivity examine() {
        screen.findViewById(R.id.appliance_exmine_btn).performClick();
        AppalianceExmineActivity e = subScreen(AppalianceExmineActivity.class);
        waitFor(() -> e.finished);
        return e;
    }

    @Test
    public void nicknameGoesToTheDatabaseAndPortalAndThePhotoIsCropped() throws Exception {
        signIn("alice", "Bedroom", "AIRCON00000001000000001", "aircon");
        open();
        waitFor(() -> screen.remoteSender != null);
        assertEquals("Bedroom", text(R.id.airconset_title_bedroom_text));

        screen.findViewById(R.id.airconset_title_bedroom_text).performLongClick();
        rename("Study");
        assertEquals("Study", text(R.id.airconset_title_bedroom_text));
        assertEquals("Study", DatabaseHelper.getInstance(screen).queryApplianceById(ID).getUrl());
        assertEquals("Study", alias("alice"));

        screen.findViewById(R.id.airconset_title_photo_image).performClick();
        IntentForResult crop = pickPhoto();
        assertEquals(214, crop.requestCode);
        assertEquals(crop.intent.getParcelableExtra("output").toString(), DatabaseHelper.getInstance(screen).queryPhotoUrl(ID));
        // The cropped photo, not the layout's default picture.
        assertEquals(-1, shadowOf(((ImageView) screen.findViewById(R.id.airconset_title_photo_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leavingTheBoxExpertModeAsksFirstThenHandsTheApplianceBack() throws Exception {
        open(boxExtras(BOX, "127.0.0.3", "Bedroom"));
        waitFor(() -> AirconSettingActivity.airconDevice != null && !screen.firstLaunch && quiet());
        Map<String, Boolean> quit = (Map<String, Boolean>) field(field(appliance(BOX), "box"), "quit");

        new AirconSettingCallback(screen).onCountChanged(20);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.dialog_box_mode_exit_prompt), shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.expertMode);
        assertNull(quit.get("aircon"));

        new AirconSettingCallback(screen).onCountChanged(20);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.expertMode);
        waitFor(() -> Boolean.TRUE.equals(quit.get("aircon")));
        sent(5, "20");
    }

    @Test
    public void localControlSwitchesTheModuleOnline() throws Exception {
        Object module = field(appliance(ID), "module");
        Field flag = module.getClass().getDeclaredField("localFlag");
        flag.setAccessible(true);
        flag.set(module, "1");
        open();
        // The switch goes through the module's connection, which comes up after the screen shows.
        waitFor(() -> screen.applianceCallback != null && screen.applianceCallback.sipManager != null);
        ((ToggleButton) screen.findViewById(R.id.ap_online_mode_switch_toggle)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The flag goes to the module on its own thread, alongside the dialog.
        waitFor(() -> screen.remoteConfirmDialog != null && "0".equals(field(module, "localFlag")));
    }
}
