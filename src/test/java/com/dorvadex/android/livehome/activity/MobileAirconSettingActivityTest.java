package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dorvadex.android.livehome.activity.AirconSettingActivityTest.field;
import static com.dorvadex.android.livehome.activity.AirconSettingActivityTest.waitFor;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import appliance.ApplianceStandIn;
import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.net.SBoxSocketService;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.dorvadex.android.livehome.view.WheelView;
import com.oem.android.ecold.R;
import com.product.SaApplianceProductApi;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import portal.PortalStandIn;

/**
 * The mobile air conditioner screen (type 54) opened as the appliance list (or a smart box) opens
 * it, with the appliance service bound, against a stand-in mobile air conditioner: each command
 * changes the stand-in, and the screen shows what the next status reply reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileAirconSettingActivityTest {
    static final String ID = "AEH-W4A1-0123456789AC";
    static final String BOX = "CMD-W01-H-R0020000002";
    static final String URL = "http://smarthome.example:6819/PortalServer/Server";
    /** Every function present; four sleep modes, four-way vertical airflow. */
    static final String ALL_FUNCTIONS = "4,4" + ",1".repeat(49);
    ApplianceStandIn standIn;
    PortalStandIn portal;
    ServiceController<SBoxSocketService> sockets;
    ServiceController<SBoxDevicesService> service;
    ApplianceControlBinder binder;
    ActivityController<MobileAirconSettingActivity> controller;
    MobileAirconSettingActivity a;
    IntentForResult started;

    @Before
    public void startStandIn() throws Exception {
        standIn = ApplianceStandIn.start("54:" + ID + "@" + BOX, "136:" + BOX);
        set(3, "1");
        Application app = RuntimeEnvironment.getApplication();
        sockets = Robolectric.buildService(SBoxSocketService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SBoxSocketService.class),
                new ComponentName(app, SBoxSocketService.class), sockets.get().onBind(null));
        Intent intent = new Intent("com.dorvadex.android.livehome.appliance.SBoxDevicesService").setPackage(app.getPackageName());
        service = Robolectric.buildService(SBoxDevicesService.class, intent).create();
        binder = (ApplianceControlBinder) service.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, SBoxDevicesService.class), binder);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MobileAirconSettingActivity.airconControl = null;
        binder.stop();
        binder.disconnect();
        service.destroy();
        sockets.destroy();
        standIn.stop();
        if (portal != null) {
            portal.stop();
        }
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).deleteAppliance(ID);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
    }

    /** The stand-in appliance (or box) with this id. */
    Object appliance(String id) throws Exception {
        Method find = ApplianceStandIn.class.getDeclaredMethod("find", String.class);
        find.setAccessible(true);
        return find.invoke(standIn, id);
    }

    String slot(int i) {
        return standIn.status(ID, i);
    }

    void set(int i, String value) {
        standIn.setStatus(ID, i, value);
    }

    void functions(String list) throws Exception {
        Object kind = field(appliance(ID), "kind");
        Field f = kind.getClass().getDeclaredField("functions");
        f.setAccessible(true);
        f.set(kind, list);
    }

    /** Opens the screen as the appliance list opens a LAN appliance and waits for its state. */
    void open() {
        open(new Intent().putExtra("appliance_id", ID).putExtra("control_type", "local").putExtra("appliance_ip", "127.0.0.2")
                .putExtra("position", 0).putExtra("offline", false).putExtra("isApMode", false).putExtra("applianceType", "airconmobile"));
        waitFor(() -> MobileAirconSettingActivity.airconControl != null && a.loadingStartTime == 0 && a.powerSwitch.isChecked());
    }

    void open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileAirconSettingActivity.class).putExtras(extras);
        controller = Robolectric.buildActivity(MobileAirconSettingActivity.class, intent).setup();
        a = controller.get();
    }

    /** Waits until the stand-in holds value in slot and the screen has closed its loading dialog. */
    void sent(int slot, String value) {
        waitFor(() -> value.equals(slot(slot)) && !loading());
    }

    boolean loading() {
        try {
            return (Boolean) field(a, "loadingShown");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Asks the service for a status reply now and waits until the screen shows what it wants. */
    void readBack(BooleanSupplier shown) {
        a.controlBinder.refresh();
        waitFor(shown);
    }

    boolean pressed(int button, int drawable) {
        return shadowOf(((ImageButton) a.findViewById(button)).getBackground()).getCreatedFromResId() == drawable;
    }

    String text(int view) {
        return ((TextView) a.findViewById(view)).getText().toString();
    }

    /** Taps a feature row and builds the sub-screen it starts. */
    <T extends Activity> T subScreen(int row, Class<T> type) {
        View v = a.findViewById(row);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the sub-screen's result back to the screen. */
    void back(Activity sub) {
        assertTrue(sub.isFinishing());
        shadowOf(a).receiveResult(started.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    @Test
    public void showsTheStateAndSendsModeTemperatureWindAndPower() throws Exception {
        set(2, "heat");
        set(5, "28");
        set(8, "24");
        set(0, "strong");
        open();
        assertEquals("28", a.temperatureText.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.heat).getVisibility());
        assertTrue(pressed(R.id.bigwind, R.drawable.big_wind_press_oem));

        // The run mode goes through the mode command (KTYX), which sets slot 2.
        a.findViewById(R.id.cool).performClick();
        sent(2, "cool");
        readBack(() -> a.findViewById(R.id.cool).getVisibility() == View.GONE
                && a.findViewById(R.id.heat).getVisibility() == View.VISIBLE);
        new AirconControlListener(a).onCountChanged(22);
        sent(5, "22");
        readBack(() -> "22".equals(a.temperatureText.getText().toString()));
        a.findViewById(R.id.smallwind).performClick();
        sent(0, "weak");
        readBack(() -> pressed(R.id.smallwind, R.drawable.small_wind_press_oem));
        a.findViewById(R.id.mute).performClick();
        sent(39, "1");
        readBack(() -> pressed(R.id.mute, R.drawable.mute_wind_press_oem));
        a.powerSwitch.performClick();
        sent(3, "0");
        readBack(() -> !a.powerSwitch.isChecked());
    }

    @Test
    public void subScreensSetAirflowSleepAndTheUnit() throws Exception {
        functions(ALL_FUNCTIONS);
        open();
        FourWindDirectUpDownActivity upDown = subScreen(R.id.airconsetting_wind_direct_up_and_down_layout,
                FourWindDirectUpDownActivity.class);
        upDown.findViewById(R.id.textview_wind_direct_sweep_angle_3).performClick();
        back(upDown);
        sent(25, "#3");
        readBack(() -> text(R.id.airconsetting_wind_direct_up_and_down_lable).equals(a.getString(R.string.wind_sweep_angle_3)));

        WindDirectLeftRightActivity leftRight = subScreen(R.id.airconsetting_wind_direct_left_and_right_layout,
                WindDirectLeftRightActivity.class);
        assertEquals("directional", started.intent.getStringExtra("direct_left_right_mode"));
        leftRight.findViewById(R.id.textview_wind_direct_left_right_sweep).performClick();
        back(leftRight);
        sent(27, "1");
        readBack(() -> text(R.id.airconsetting_wind_direct_left_and_right_lable).equals(a.getString(R.string.wind_scan_mode)));

        FourSleepModeActivity sleep = subScreen(R.id.airconsetting_sleep_mode_layout, FourSleepModeActivity.class);
        assertEquals("off", started.intent.getStringExtra("sleep_mode"));
        sleep.findViewById(R.id.re_sleep_mode_old).performClick();
        back(sleep);
        sent(1, "aged");
        readBack(() -> text(R.id.airconsetting_sleep_patterns_sleeping).equals(a.getString(R.string.sleep_two)));

        TempUnitActivity unit = subScreen(R.id.relative_temp_unit, TempUnitActivity.class);
        unit.findViewById(R.id.re_temp_unit_f).performClick();
        back(unit);
        sent(14, "1");
        readBack(() -> text(R.id.tv_centigrade).equals(a.getString(R.string.fahrenheit)));
    }

    @Test
    public void timersAreSetAndCountDown() throws Exception {
        open();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 150);
        TimeActivity on = subScreen(R.id.airconsetting_open_timing_layout, TimeActivity.class);
        ((WheelView) on.findViewById(R.id.hourtimewheel)).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
        ((WheelView) on.findViewById(R.id.minutetimewheel)).setCurrentItem(at.get(Calendar.MINUTE));
        ((ToggleButton) on.findViewById(R.id.clocksetting_toggle)).setChecked(true);
        on.findViewById(R.id.timer_ok).performClick();
        back(on);
        sent(18, "1");
        assertEquals(150, Integer.parseInt(slot(19)) * 60 + Integer.parseInt(slot(20)), 1);
        readBack(() -> !text(R.id.airconsetting_timing_show_hour).equals(a.getString(R.string.bedroom_one_close)));

        TimeActivity off = subScreen(R.id.airconsetting_close_timing_layout, TimeActivity.class);
        at.add(Calendar.MINUTE, 60);
        ((WheelView) off.findViewById(R.id.hourtimewheel)).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
        ((WheelView) off.findViewById(R.id.minutetimewheel)).setCurrentItem(at.get(Calendar.MINUTE));
        ((ToggleButton) off.findViewById(R.id.clocksetting_toggle)).setChecked(true);
        off.findViewById(R.id.timer_ok).performClick();
        back(off);
        sent(21, "1");
        assertEquals(210, Integer.parseInt(slot(22)) * 60 + Integer.parseInt(slot(23)), 1);
        readBack(() -> !text(R.id.airconsetting_close_timing_show_hour).equals(a.getString(R.string.bedroom_one_close)));
    }

    @Test
    public void featureSwitchesAndBrightnessEachSendTheirOwnCommand() throws Exception {
        functions(ALL_FUNCTIONS);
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
            ToggleButton toggle = a.findViewById(sw[0]);
            assertEquals(a.getResources().getResourceEntryName(sw[0]), View.VISIBLE, ((View) toggle.getParent()).getVisibility());
            toggle.performClick();
            sent(sw[1], String.valueOf(sw[2]));
            readBack(() -> toggle.isChecked() == (sw[2] == 1));
        }
        SeekBar brightness = a.brightnessSeekBar;
        brightness.setProgress(60);
        a.onStopTrackingTouch(brightness);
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
        waitFor(() -> a.filterWarningIcon.getVisibility() == View.VISIBLE);
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure instanceof FailureWarnDialog2);
        assertEquals(View.VISIBLE, failure.findViewById(R.id.airconmoible_e1).getVisibility());
        assertEquals(View.GONE, failure.findViewById(R.id.airconmoible_e2).getVisibility());
        failure.dismiss();
        a.filterWarningIcon.performClick();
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
        readBack(() -> a.filterWarningIcon.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void nicknameGoesToTheDatabaseAndPortalAndThePhotoIsCropped() throws Exception {
        portal = PortalStandIn.start();
        UserSession.init("alice", "secret1", "", "", URL).addProduct(ID, "Bedroom", "AIRCON00000001000000001", "", "", "", "home",
                "airconmobile", "e-cold-smartlife", "");
        new PreferenceStore(RuntimeEnvironment.getApplication()).setAccount("alice");
        new PreferenceStore(RuntimeEnvironment.getApplication()).setUserLoginPassword("secret1");
        BaseItem item = new BaseItem();
        item.setTitle(ID);
        item.setUrl("Bedroom");
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertAppliance(item);
        open();
        waitFor(() -> a.remoteSender != null);
        assertEquals("Bedroom", text(R.id.airconset_title_bedroom_text));

        a.findViewById(R.id.airconset_title_bedroom_text).performLongClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        photo.findViewById(R.id.change_nike_name_btn).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.input_nikename)).setText("Study");
        name.findViewById(R.id.change_name_confirm_btn).performClick();
        assertEquals("Study", text(R.id.airconset_title_bedroom_text));
        assertEquals("Study", DatabaseHelper.getInstance(a).queryApplianceById(ID).getUrl());
        waitFor(() -> "Study".equals(UserSession.query(SaApplianceProductApi.querySmart("", "App", "", "", "", "", "alice", "List",
                "1", "100"), URL).getChild("resultdata").getChild("row").getField("alias")));

        a.findViewById(R.id.airconset_title_photo_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone_photo_btn).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(205, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(214, crop.requestCode);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(crop.intent.getParcelableExtra("output").toString(), DatabaseHelper.getInstance(a).queryPhotoUrl(ID));
        // The cropped photo, not the layout's default picture.
        assertEquals(-1, shadowOf(((ImageView) a.findViewById(R.id.airconset_title_photo_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leavingTheBoxExpertModeAsksFirstThenHandsTheApplianceBack() throws Exception {
        open(new Intent().putExtra("isFromBox", true).putExtra("smartBoxId", BOX).putExtra("appliance_id", ID)
                .putExtra("applianceBoxIp", "127.0.0.3").putExtra("applianceNikeName", "Bedroom").putExtra("isExpertMode", true));
        Map<String, Boolean> quit = (Map<String, Boolean>) field(field(appliance(BOX), "box"), "quit");
        waitFor(() -> binder.findAppliance(BOX) != null && binder.findAppliance(BOX).connected);

        new AirconControlListener(a).onCountChanged(20);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.dialog_box_mode_exit_prompt), shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.confirmPending);
        assertFalse(quit.containsKey("aircon"));

        new AirconControlListener(a).onCountChanged(20);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.confirmPending);
        waitFor(() -> Boolean.TRUE.equals(quit.get("aircon")));
    }

    @Test
    public void localControlSwitchesTheModuleOnline() throws Exception {
        Object module = field(appliance(ID), "module");
        Field flag = module.getClass().getDeclaredField("localFlag");
        flag.setAccessible(true);
        flag.set(module, "1");
        open();
        a.apOnlineToggle.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> a.localConfirmDialog != null);
        assertEquals("0", flag.get(module));
    }
}
