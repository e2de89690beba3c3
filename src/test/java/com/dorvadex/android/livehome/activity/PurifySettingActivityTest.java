package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appliance.ApplianceStandIn;
import portal.PortalStandIn;

/**
 * The purifier screen opened from the appliance list, bound to the appliance service, against a
 * stand-in purifier: each command changes the purifier and a status reply shows it on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PurifySettingActivityTest {
    private static final String ID = "AEH-W4A1-0123456789EF";
    private static final String BOX = "CMD-W01-H-R0020000001";
    private static final String URL = "http://portal.example:6819/PortalServer/Server";
    private static final int ON = Color.parseColor("#2AD6D8");
    private static PortalStandIn portal;
    private ApplianceStandIn purifier;
    private ServiceController<SBoxSocketService> sockets;
    private ServiceController<SBoxDevicesService> devices;
    private ActivityController<PurifySettingActivity> controller;
    private PurifySettingActivity screen;

    @BeforeClass
    public static void startPortal() throws Exception {
        portal = PortalStandIn.start();
        UserSession.init("pat", "secret1", "", "", URL).addProduct(ID, "Bedroom", "PURIFY00000001000000001", "", "", "",
                "home", "purify", "e-cold-smartlife", "");
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop();
    }

    /** What the list leaves behind: the signed-in user, the appliance's row and the bound service. */
    @Before
    public void setUp() throws Exception {
        purifier = ApplianceStandIn.start("24:" + ID + "@" + BOX, "136:" + BOX);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore login = new PreferenceStore(app);
        login.setUserLoginName("pat");
        login.setUserLoginPassword("secret1");
        BaseItem row = new BaseItem();
        row.setTitle(ID);
        row.setUrl("Bedroom");
        row.setSsid("PURIFY00000001000000001");
        row.setSummary("purify");
        row.setToken("1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,0,0,0,0");
        DatabaseHelper.getInstance(app).insertAppliance(row);
        sockets = Robolectric.buildService(SBoxSocketService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxSocketService.class),
                sockets.get().onBind(null));
        devices = Robolectric.buildService(SBoxDevicesService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxDevicesService.class),
                devices.get().onBind(null));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        devices.destroy();
        sockets.destroy();
        purifier.stop();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).deleteAppliance(ID);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
    }

    /** Opens the screen with the list's extras and waits for the first status reply. */
    private void open() throws InterruptedException {
        open(new Intent().putExtra("appliance_id", ID).putExtra("control_type", "local").putExtra("appliance_ip", "127.0.0.2")
                .putExtra("position", 0).putExtra("isApMode", false));
    }

    private void open(Intent extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurifySettingActivity.class).putExtras(extras);
        controller = Robolectric.buildActivity(PurifySettingActivity.class, intent).setup();
        screen = controller.get();
        until(() -> PurifySettingActivity.purifyController != null);
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Manual refreshes until a status reply shows what the purifier now holds. */
    private void readBack(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            screen.findViewById(R.id.airconset_title_manual_refresh).performClick();
            until(() -> screen.refreshButton.getAnimation() == null);
            if (shown.getAsBoolean()) {
                return;
            }
        }
        fail("the purifier's state never showed");
    }

    private void press(int id) {
        View v = screen.findViewById(id);
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    private boolean checked(int id) {
        return ((ToggleButton) screen.findViewById(id)).isChecked();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean lit(int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor() == ON;
    }

    @Test
    public void showsThePurifierThenPowerAndSwitchesAreSetOnIt() throws Exception {
        open();
        assertEquals(screen.getString(R.string.purify_air_quality_level_excellent), text(R.id.tv_purify_airquality_level));
        assertEquals("45%", text(R.id.airCleanerset_title_show_outdoor_humidity));
        assertEquals("50", text(R.id.tv_purify_humi));
        assertTrue(lit(R.id.tv_purify_dedust));
        assertEquals(screen.getString(R.string.purify_timer_off), text(R.id.airCleaner_show_open_timing));
        assertFalse(checked(R.id.airCleanerset_title_master_switch));

        press(R.id.airCleanerset_title_master_switch);
        press(R.id.airCleaner_childLock_switch);
        press(R.id.airCleaner_waterIon_switch);
        press(R.id.airCleaner_humilifier_switch);
        readBack(() -> checked(R.id.airCleanerset_title_master_switch) && checked(R.id.airCleaner_childLock_switch)
                && checked(R.id.airCleaner_waterIon_switch) && checked(R.id.airCleaner_humilifier_switch));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_purify_humi_adjust_layout).getVisibility());
    }

    @Test
    public void windAndModeAndTheDialAreSetOnThePurifier() throws Exception {
        open();
        screen.findViewById(R.id.tv_purify_wind_high).performClick();
        readBack(() -> lit(R.id.tv_purify_wind_high));
        // Smart sends the wind back to auto before it takes the wind from the user.
        screen.findViewById(R.id.tv_purify_smart).performClick();
        readBack(() -> lit(R.id.tv_purify_smart));
        screen.findViewById(R.id.tv_purify_dedust).performClick();
        readBack(() -> lit(R.id.tv_purify_dedust) && lit(R.id.tv_purify_wind_auto));

        // A drag on the dial to step 28 of 22..30 sets 70 %.
        View dial = screen.findViewById(R.id.dialview_purify);
        int r = screen.getResources().getDrawable(R.drawable.dehumidifier_middle).getIntrinsicWidth() / 2;
        float x = (float) (r + 100 * Math.sin(1.2)), y = (float) (r - 100 * Math.cos(1.2));
        long t = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        readBack(() -> "70".equals(text(R.id.tv_purify_humi)));
    }

    /** The clock screen as the timer row opens it, its result handed back under request 500. */
    private void pickTimer(int item) throws InterruptedException {
        screen.findViewById(R.id.airCleaner_open_timing_layout).performClick();
        Intent toClock = shadowOf(screen).getNextStartedActivityForResult().intent;
        PurifyClockPowerOnActivity clock = Robolectric.buildActivity(PurifyClockPowerOnActivity.class, toClock).setup().get();
        if (item < 0) {
            ((ToggleButton) clock.findViewById(R.id.clocksetting_toggle)).setChecked(false);
        } else {
            clock.timeWheel.setCurrentItem(item);
            clock.findViewById(R.id.timer_ok).performClick();
        }
        shadowOf(screen).receiveResult(toClock, shadowOf(clock).getResultCode(), shadowOf(clock).getResultIntent());
    }

    @Test
    public void timerPickedOnTheClockScreenIsSetOnThePurifierAndTheWheelShowsItAgain() throws Exception {
        open();
        pickTimer(4);
        readBack(() -> "5h".equals(text(R.id.airCleaner_show_open_timing)));

        screen.findViewById(R.id.airCleaner_open_timing_layout).performClick();
        PurifyClockPowerOnActivity clock = Robolectric.buildActivity(PurifyClockPowerOnActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        until(() -> clock.timeWheel.getCurrentItem() == 4);
        clock.findViewById(R.id.timer_ok).performClick();
        assertEquals("5h", shadowOf(clock).getResultIntent().getStringExtra("clock_powerOn"));

        pickTimer(-1);
        readBack(() -> screen.getString(R.string.purify_timer_off).equals(text(R.id.airCleaner_show_open_timing)));
    }

    @Test
    public void faultsShowTheirDialogAndPopupRefuseCommandsAndAreReportedToThePortal() throws Exception {
        purifier.setStatus(ID, 19, "1");
        purifier.setStatus(ID, 16, "1");
        int before = portal.state.selfTests().size();
        open();
        Dialog motor = ShadowDialog.getLatestDialog();
        assertTrue(motor.isShowing());
        assertEquals(screen.getString(R.string.purify_error_motorerror),
                ((TextView) motor.findViewById(R.id.tv_purify_error_dialog_content)).getText().toString());
        assertFalse(screen.findViewById(R.id.airCleanerset_title_master_switch).isEnabled());
        screen.findViewById(R.id.iv_purify_fault).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_purify_cover_set).getVisibility());
        TextView popup = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_purify_error_content);
        assertEquals(screen.getString(R.string.purify_error_watersinkemptyerror) + "\n", popup.getText().toString());

        press(R.id.airCleaner_childLock_switch);
        readBack(() -> true);
        assertFalse(checked(R.id.airCleaner_childLock_switch));

        // Codes 1..9 are slots 19, 22, 12, 15, 16, 17, 18, 20, 21.
        until(() -> portal.state.selfTests().size() >= before + 9);
        List<Map<String, String>> reports = portal.state.selfTests().subList(before, before + 9);
        for (int code = 1; code <= 9; code++) {
            Map<String, String> report = reports.get(code - 1);
            assertEquals("purify", report.get("sa_type"));
            assertEquals(ID, report.get("module_id"));
            assertEquals(String.valueOf(code), report.get("error_station"));
            assertEquals(code == 1 || code == 5 ? "1" : "0", report.get("test_result"));
        }

        purifier.setStatus(ID, 19, "0");
        readBack(() -> !motor.isShowing());
        press(R.id.airCleaner_childLock_switch);
        readBack(() -> checked(R.id.airCleaner_childLock_switch));
    }

    @Test
    public void renameReachesThePortalAndAPickedPhotoIsKept() throws Exception {
        open();
        screen.findViewById(R.id.airCleanerset_title_photo_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.change_nike_name_btn).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.input_nikename)).setText("Study");
        rename.findViewById(R.id.change_name_confirm_btn).performClick();
        until(() -> screen.getString(R.string.update_info_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Study", text(R.id.airCleanerset_title_bedroom_text));
        assertEquals("purify", DatabaseHelper.getInstance(screen).queryApplianceById(ID).getSummary());
        assertEquals("Study", UserSession.query(SaApplianceProductApi.querySmart("", "App", "", "", "", "", "pat", "List", "1",
                "100"), URL).getChild("resultdata").getChild("row").getField("alias"));

        screen.findViewById(R.id.airCleanerset_title_photo_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone_photo_btn).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, -1, new Intent().setData(Uri.parse("content://media/picked/1")));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(crop, -1, new Intent());
        screen.onBackPressed();
        String photo = shadowOf(screen).getResultIntent().getStringExtra("photosrc");
        assertEquals("file://" + photo, DatabaseHelper.getInstance(screen).queryPhotoUrl(ID));
    }

    @Test
    public void leavingTheBoxsExpertModeHandsThePurifierOverAndRunsTheHeldBackMode() throws Exception {
        open(new Intent().putExtra("isFromBox", true).putExtra("smartBoxId", BOX).putExtra("appliance_id", ID)
                .putExtra("applianceBoxIp", "127.0.0.3").putExtra("applianceNikeName", "Bedroom").putExtra("isExpertMode", true)
                .putExtra("control_type", "local").putExtra("position", -1));
        screen.findViewById(R.id.tv_purify_smart).performClick();
        assertEquals("cleardust", purifier.status(ID, 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "uncontrollable".equals(purifier.slotState(BOX, "purify")));
        readBack(() -> lit(R.id.tv_purify_smart));
    }
}
