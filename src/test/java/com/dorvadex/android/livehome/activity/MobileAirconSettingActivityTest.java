package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;
import appliance.ApplianceStandIn;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.oem.android.ecold.R;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import portal.PortalStandIn;

/**
 * The mobile air conditioner screen (type 54) opened as the appliance list (or a smart box) opens
 * it, with the appliance service bound, against a stand-in mobile air conditioner: each command
 * changes the stand-in, and the screen shows what the next status reply reads back.
 */
public class MobileAirconSettingActivityTest extends AirconScreenTestBase<MobileAirconSettingActivity> {
    static final String ID = "AEH-W4A1-0123456789AC";
    static final String BOX = "CMD-W01-H-R0020000002";

    public MobileAirconSettingActivityTest() {
        super(MobileAirconSettingActivity.class, ID, 51);
    }

    @Before
    public void startStandIn() throws Exception {
        standIn = ApplianceStandIn.start("54:" + ID + "@" + BOX, "136:" + BOX);
        set(3, "1");
        bindServices();
    }

    @After
    @Override
    public void tearDown() {
        super.tearDown();
        MobileAirconSettingActivity.airconControl = null;
    }

    /** Opens the screen as the appliance list opens a LAN appliance and waits for its state. */
    @Override
    void open() {
        open(listExtras(ID).putExtra("offline", false).putExtra("applianceType", "airconmobile"));
        waitFor(() -> MobileAirconSettingActivity.airconControl != null && screen.loadingStartTime == 0 && screen.powerSwitch.isChecked());
    }

    /** Waits until the stand-in holds value in slot and the screen has closed its loading dialog. */
    void sent(int slot, String value) {
        waitFor(() -> value.equals(slot(slot)) && !loading());
    }

    boolean loading() {
        return (Boolean) field(screen, "loadingShown");
    }

    /**
     * Asks the service for a status reply now and waits until the screen has handled one (KTZD sets
     * loadingPending) and shows what it wants, so no older reply is still on its way to the next tap.
     */
    void readBack(BooleanSupplier shown) {
        screen.loadingPending = false;
        screen.controlBinder.refresh();
        waitFor(() -> screen.loadingPending && shown.getAsBoolean());
    }

    @Test
    public void showsTheStateAndSendsModeTemperatureWindAndPower() throws Exception {
        set(2, "heat");
        set(5, "28");
        set(8, "24");
        set(0, "strong");
        open();
        assertEquals("28", screen.temperatureText.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.heat).getVisibility());
        assertTrue(pressed(R.id.bigwind, R.drawable.big_wind_press_oem));

        // The run mode goes through the mode command (KTYX), which sets slot 2.
        screen.findViewById(R.id.cool).performClick();
        sent(2, "cool");
        readBack(() -> screen.findViewById(R.id.cool).getVisibility() == View.GONE
                && screen.findViewById(R.id.heat).getVisibility() == View.VISIBLE);
        new AirconControlListener(screen).onCountChanged(22);
        sent(5, "22");
        readBack(() -> "22".equals(screen.temperatureText.getText().toString()));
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
        readBack(() -> text(R.id.tv_centigrade).equals(screen.getString(R.string.fahrenheit)));
    }

    @Test
    public void timersAreSetAndCountDown() throws Exception {
        open();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 150);
        timer(R.id.airconsetting_open_timing_layout, at);
        sent(18, "1");
        assertEquals(150, Integer.parseInt(slot(19)) * 60 + Integer.parseInt(slot(20)), 1);
        readBack(() -> !text(R.id.airconsetting_timing_show_hour).equals(screen.getString(R.string.bedroom_one_close)));

        at.add(Calendar.MINUTE, 60);
        timer(R.id.airconsetting_close_timing_layout, at);
        sent(21, "1");
        assertEquals(210, Integer.parseInt(slot(22)) * 60 + Integer.parseInt(slot(23)), 1);
        readBack(() -> !text(R.id.airconsetting_close_timing_show_hour).equals(screen.getString(R.string.bedroom_one_close)));
    }

    @Test
    public void featureSwitchesAndBrightnessEachSendTheirOwnCommand() throws Exception {
        functions(allFunctions);
        set(2, "heat");
        open();
        // Efficient and dual mode each shut out saving and share. With function 43 there, only dual
        // mode going off gives saving back, so efficient goes on and off first, then dual mode.
        int[][] switches = {
            {R.id.airconsetting_efficient_switch_toggle, 32, 1}, {R.id.airconsetting_efficient_switch_toggle, 32, 0},
            {R.id.airconsetting_dual_mode_switch_toggle, 33, 1}, {R.id.airconsetting_dual_mode_switch_toggle, 33, 0},
            {R.id.airconsetting_saving_switch_toggle, 30, 1},
            {R.id.airconsetting_share_switch_toggle, 31, 1}, {R.id.airconsetting_electric_heating_toggle, 29, 1},
            {R.id.airconsetting_indoor_clean_toggle, 36, 1}, {R.id.airconsetting_outdoor_clean_toggle, 37, 1},
            {R.id.airconsetting_clean_smoke_switch_toggle, 41, 1}, {R.id.airconsetting_led_switch_toggle, 42, 1}};
        for (int[] sw : switches) {
            ToggleButton toggle = screen.findViewById(sw[0]);
            // A row the last switch shut out shows again once a status reply has read that back.
            readBack(() -> ((View) toggle.getParent()).getVisibility() == View.VISIBLE);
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
    }

    @Test
    public void filterAndFaultsShowAndGoToThePortal() throws Exception {
        portal = PortalStandIn.start();
        set(107, "1");
        set(54, "1");
        open();
        waitFor(() -> screen.filterWarningIcon.getVisibility() == View.VISIBLE);
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure instanceof FailureWarnDialog2);
        assertEquals(View.VISIBLE, failure.findViewById(R.id.airconmoible_e1).getVisibility());
        assertEquals(View.GONE, failure.findViewById(R.id.airconmoible_e2).getVisibility());
        failure.dismiss();
        screen.filterWarningIcon.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CleanFilterDialog2);
        // The filter and the four fault flags go to the portal when the screen opens.
        waitFor(() -> portal.state.selfTests().size() >= 5);
        List<Map<String, String>> pushed = portal.state.selfTests();
        assertTrue(pushed.stream().anyMatch(r -> ID.equals(r.get("module_id")) && "1".equals(r.get("error_station"))
                && "1".equals(r.get("test_result"))));
        assertTrue(pushed.stream().anyMatch(r -> "2".equals(r.get("error_station")) && "1".equals(r.get("test_result"))));
        assertTrue(pushed.stream().anyMatch(r -> "3".equals(r.get("error_station")) && "0".equals(r.get("test_result"))));

        set(107, "0");
        set(54, "0");
        readBack(() -> screen.filterWarningIcon.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void nicknameGoesToTheDatabaseAndPortalAndThePhotoIsCropped() throws Exception {
        signIn("alice", "Bedroom", "AIRCON00000001000000001", "airconmobile");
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
        Map<String, Boolean> quit = (Map<String, Boolean>) field(field(appliance(BOX), "box"), "quit");
        // Until the first status and functions are shown, the screen holds the prompt back.
        waitFor(() -> binder.findAppliance(BOX) != null && binder.findAppliance(BOX).connected
                && !screen.initFlag && !screen.awaitingStatus);

        new AirconControlListener(screen).onCountChanged(20);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.dialog_box_mode_exit_prompt), shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.confirmPending);
        assertFalse(quit.containsKey("aircon"));

        new AirconControlListener(screen).onCountChanged(20);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.confirmPending);
        waitFor(() -> Boolean.TRUE.equals(quit.get("aircon")));
    }

    @Test
    public void localControlSwitchesTheModuleOnline() throws Exception {
        Object module = field(appliance(ID), "module");
        Field flag = module.getClass().getDeclaredField("localFlag");
        flag.setAccessible(true);
        flag.set(module, "1");
        open();
        // The switch goes through the module's connection, which comes up after the screen shows.
        waitFor(() -> screen.applianceBinder != null && screen.applianceBinder.sipManager != null);
        screen.apOnlineToggle.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The flag goes to the module on its own thread, alongside the dialog.
        waitFor(() -> screen.localConfirmDialog != null && "0".equals(field(module, "localFlag")));
    }
}
