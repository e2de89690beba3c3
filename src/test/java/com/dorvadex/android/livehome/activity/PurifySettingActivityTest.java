package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.oem.android.ecold.R;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import appliance.ApplianceStandIn;

/**
 * The purifier screen opened from the appliance list, bound to the appliance service, against a
 * stand-in purifier: each command changes the purifier and a status reply shows it on the screen.
 */
public class PurifySettingActivityTest extends ControlScreenTestBase<PurifySettingActivity> {
    private static final String ID = "AEH-W4A1-0123456789EF";
    private static final String BOX = "CMD-W01-H-R0020000001";
    /**
     * The text colour of a selected wind or mode; lit compares against it exactly, so any other
     * colour counts as not selected.
     */
    private static final int ON = Color.parseColor("#2AD6D8");

    public PurifySettingActivityTest() {
        super(PurifySettingActivity.class, ID);
    }

    /** What the list leaves behind: the signed-in user, the appliance's row and the bound service. */
    @Before
    public void setUp() throws Exception {
        // The purifier (type 24) is placed under the box (type 136), so the expert-mode test can
        // open the screen the way the box opens it.
        standIn = ApplianceStandIn.start("24:" + ID + "@" + BOX, "136:" + BOX);
        BaseItem row = signIn("pat", "Bedroom", "PURIFY00000001000000001", "purify");
        // signIn has already stored the row, so the changed token has to be written back through
        // updateAppliance before the service reads it.
        row.setToken("1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,0,0,0,0");
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).updateAppliance(row);
        bindServices();
    }

    /** Waits for the first status reply. */
    @Override
    void settle() {
        waitFor(() -> PurifySettingActivity.purifyController != null);
    }

    /** Manual refreshes until a status reply shows what the purifier now holds. */
    private void readBack(BooleanSupplier shown) {
        // Ten rounds bound the wait: after ten refreshes that never show the state, the test fails
        // instead of hanging.
        for (int i = 0; i < 10; i++) {
            screen.findViewById(R.id.airconset_title_manual_refresh).performClick();
            // The refresh button animates while a refresh is out; only once the animation is
            // cleared is the reply handled and shown worth checking.
            waitFor(() -> screen.refreshButton.getAnimation() == null);
            if (shown.getAsBoolean()) {
                return;
            }
        }
        fail("the purifier's state never showed");
    }

    /** A tap: the switches take only a change made while pressed. */
    @Override
    void press(int id) {
        // The pressed state wraps the click because the switches take only a change made while
        // pressed, so a bare performClick would be ignored.
        View v = screen.findViewById(id);
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    private boolean checked(int id) {
        return ((ToggleButton) screen.findViewById(id)).isChecked();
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

        // The four taps go out without waits in between; a single readBack then waits until all
        // four switches show on.
        press(R.id.airCleanerset_title_master_switch);
        press(R.id.airCleaner_childLock_switch);
        press(R.id.airCleaner_waterIon_switch);
        press(R.id.airCleaner_humilifier_switch);
        readBack(() -> checked(R.id.airCleanerset_title_master_switch) && checked(R.id.airCleaner_childLock_switch)
                && checked(R.id.airCleaner_waterIon_switch) && checked(R.id.airCleaner_humilifier_switch));
        // With the humidifier on, its adjust row becomes visible.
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
        // The high wind chosen earlier now reads as auto, because smart put it back.
        readBack(() -> lit(R.id.tv_purify_dedust) && lit(R.id.tv_purify_wind_auto));

        // A drag on the dial to step 28 of 22..30 sets 70 %.
        View dial = screen.findViewById(R.id.dialview_purify);
        // The touch lies 100 px from the dial's centre (r, half the middle drawable's width) at
        // 1.2 rad clockwise from straight up: x = r + 100·sin 1.2 ≈ r + 93.2, y = r − 100·cos 1.2
        // ≈ r − 36.2.
        int r = screen.getResources().getDrawable(R.drawable.dehumidifier_middle).getIntrinsicWidth() / 2;
        float x = (float) (r + 100 * Math.sin(1.2)), y = (float) (r - 100 * Math.cos(1.2));
        long t = SystemClock.uptimeMillis();
        // Only a move and an up are dispatched, both at the same point and time; no down precedes
        // them.
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        readBack(() -> "70".equals(text(R.id.tv_purify_humi)));
    }

    /** The clock screen as the timer row opens it, its result handed back under request 500. */
    private void pickTimer(int item) {
        screen.findViewById(R.id.airCleaner_open_timing_layout).performClick();
        PurifyClockPowerOnActivity clock = subScreen(PurifyClockPowerOnActivity.class);
        // A negative item turns the clock's toggle off without pressing OK; otherwise the wheel is
        // set and OK is pressed.
        if (item < 0) {
            ((ToggleButton) clock.findViewById(R.id.clocksetting_toggle)).setChecked(false);
        } else {
            clock.timeWheel.setCurrentItem(item);
            clock.findViewById(R.id.timer_ok).performClick();
        }
        // back hands the clock's result to the purifier screen before the next readBack.
        back(clock);
    }

    @Test
    public void timerPickedOnTheClockScreenIsSetOnThePurifierAndTheWheelShowsItAgain() throws Exception {
        open();
        // Wheel index 4 reads back as 5h, one hour more than the index.
        pickTimer(4);
        readBack(() -> "5h".equals(text(R.id.airCleaner_show_open_timing)));

        screen.findViewById(R.id.airCleaner_open_timing_layout).performClick();
        PurifyClockPowerOnActivity clock = subScreen(PurifyClockPowerOnActivity.class);
        // When it is opened again, the clock screen restores the stored index, and OK returns the
        // same 5h text under clock_powerOn.
        waitFor(() -> clock.timeWheel.getCurrentItem() == 4);
        clock.findViewById(R.id.timer_ok).performClick();
        assertEquals("5h", shadowOf(clock).getResultIntent().getStringExtra("clock_powerOn"));

        pickTimer(-1);
        readBack(() -> screen.getString(R.string.purify_timer_off).equals(text(R.id.airCleaner_show_open_timing)));

        // On, with no time in the timer's slot: the clock screen opens with the timer off.
        set(2, "1");
        set(3, "");
        // The empty timer is awaited through the controller first, so the clock screen opens on it
        // and not on the earlier 5h.
        readBack(() -> "".equals(PurifySettingActivity.purifyController.getTimer()));
        screen.findViewById(R.id.airCleaner_open_timing_layout).performClick();
        PurifyClockPowerOnActivity empty = subScreen(PurifyClockPowerOnActivity.class);
        assertFalse(((ToggleButton) empty.findViewById(R.id.clocksetting_toggle)).isChecked());
    }

    @Test
    public void faultsShowTheirDialogAndPopupRefuseCommandsAndAreReportedToThePortal() throws Exception {
        set(19, "1");
        set(16, "1");
        // Earlier reports are counted, so only the nine that this open makes are checked.
        int before = portal.state.selfTests().size();
        open();
        // With slot 19 set, the motor error dialog shows as soon as the screen opens.
        Dialog motor = ShadowDialog.getLatestDialog();
        assertTrue(motor.isShowing());
        assertEquals(screen.getString(R.string.purify_error_motorerror),
                ((TextView) motor.findViewById(R.id.tv_purify_error_dialog_content)).getText().toString());
        // While the fault is shown, the master switch is disabled.
        assertFalse(screen.findViewById(R.id.airCleanerset_title_master_switch).isEnabled());
        // The fault icon opens a popup over a cover view; the popup lists the slot 16 fault with a
        // trailing newline.
        screen.findViewById(R.id.iv_purify_fault).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_purify_cover_set).getVisibility());
        TextView popup = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_purify_error_content);
        assertEquals(screen.getString(R.string.purify_error_watersinkemptyerror) + "\n", popup.getText().toString());

        // A child lock tap during the fault does not take: after a reply the switch is still off.
        press(R.id.airCleaner_childLock_switch);
        readBack(() -> true);
        assertFalse(checked(R.id.airCleaner_childLock_switch));

        // Codes 1..9 are slots 19, 22, 12, 15, 16, 17, 18, 20, 21.
        waitFor(() -> portal.state.selfTests().size() >= before + 9);
        List<Map<String, String>> reports = portal.state.selfTests().subList(before, before + 9);
        for (int code = 1; code <= 9; code++) {
            Map<String, String> report = reports.get(code - 1);
            assertEquals("purify", report.get("sa_type"));
            assertEquals(ID, report.get("module_id"));
            assertEquals(String.valueOf(code), report.get("error_station"));
            // Only codes 1 and 5 fail: by the mapping above they are slots 19 and 16, the two set
            // to 1.
            assertEquals(code == 1 || code == 5 ? "1" : "0", report.get("test_result"));
        }

        set(19, "0");
        // Slot 16 is still set, yet once the motor fault clears its dialog closes and the child
        // lock takes the next tap.
        readBack(() -> !motor.isShowing());
        press(R.id.airCleaner_childLock_switch);
        readBack(() -> checked(R.id.airCleaner_childLock_switch));
    }

    @Test
    public void renameReachesThePortalAndAPickedPhotoIsKept() throws Exception {
        open();
        screen.findViewById(R.id.airCleanerset_title_photo_image).performClick();
        rename("Study");
        assertEquals("Study", text(R.id.airCleanerset_title_bedroom_text));
        // The new name reaches the label and the portal alias, while the stored row's summary
        // still holds the type.
        assertEquals("purify", DatabaseHelper.getInstance(screen).queryApplianceById(ID).getSummary());
        assertEquals("Study", alias("pat"));

        screen.findViewById(R.id.airCleanerset_title_photo_image).performClick();
        pickPhoto();
        screen.onBackPressed();
        String photo = shadowOf(screen).getResultIntent().getStringExtra("photosrc");
        assertEquals("file://" + photo, DatabaseHelper.getInstance(screen).queryPhotoUrl(ID));
    }

    @Test
    public void leavingTheBoxsExpertModeHandsThePurifierOverAndRunsTheHeldBackMode() throws Exception {
        open(boxExtras(BOX, "127.0.0.3", "Bedroom"));
        screen.findViewById(R.id.tv_purify_smart).performClick();
        // Under the box's expert mode the smart tap is held back, so slot 1 still holds cleardust
        // until the prompt is confirmed.
        assertEquals("cleardust", slot(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "uncontrollable".equals(standIn.slotState(BOX, "purify")));
        // After the box marks the purifier uncontrollable, the held-back smart mode is sent and
        // shows.
        readBack(() -> lit(R.id.tv_purify_smart));
    }
}
