package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.oem.android.ecold.R;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/**
 * What the air conditioner and mobile air conditioner tests share: the rows both screens lay out
 * the same way, each opening its sub-screen, whose choice is sent and read back.
 */
public abstract class AirconScreenTestBase<A extends Activity> extends ControlScreenTestBase<A> {
    /** Every function present; four sleep modes, four-way vertical airflow. */
    final String allFunctions;

    AirconScreenTestBase(Class<A> type, String id, int functionCount) {
        super(type, id);
        allFunctions = "4,4" + ",1".repeat(functionCount - 2);
    }

    /** Waits until the stand-in holds value in slot and the screen has closed its loading dialog. */
    abstract void sent(int slot, String value);

    /** Asks for a status reply now and waits until the screen shows what it wants. */
    abstract void readBack(BooleanSupplier shown);

    /** After the unit sub-screen chose Fahrenheit: the screen shows it, and an indoor reading out of range as unknown. */
    abstract void fahrenheitShown();

    @Test
    public void subScreensSetAirflowSleepAndTheUnit() throws Exception {
        functions(allFunctions);
        open();
        FourWindDirectUpDownActivity upDown = subScreen(R.id.airconsetting_wind_direct_up_and_down_layout,
                FourWindDirectUpDownActivity.class);
        upDown.findViewById(R.id.textview_wind_direct_sweep_angle_3).performClick();
        back(upDown);
        sent(25, "#3");
        readBack(() -> text(R.id.airconsetting_wind_direct_up_and_down_lable).equals(screen.getString(R.string.wind_sweep_angle_3)));

        WindDirectLeftRightActivity leftRight = subScreen(R.id.airconsetting_wind_direct_left_and_right_layout,
                WindDirectLeftRightActivity.class);
        assertEquals("directional", started.intent.getStringExtra("direct_left_right_mode"));
        leftRight.findViewById(R.id.textview_wind_direct_left_right_sweep).performClick();
        back(leftRight);
        sent(27, "1");
        readBack(() -> text(R.id.airconsetting_wind_direct_left_and_right_lable).equals(screen.getString(R.string.wind_scan_mode)));

        FourSleepModeActivity sleep = subScreen(R.id.airconsetting_sleep_mode_layout, FourSleepModeActivity.class);
        assertEquals("off", started.intent.getStringExtra("sleep_mode"));
        sleep.findViewById(R.id.re_sleep_mode_old).performClick();
        back(sleep);
        sent(1, "aged");
        readBack(() -> text(R.id.airconsetting_sleep_patterns_sleeping).equals(screen.getString(R.string.sleep_two)));

        TempUnitActivity unit = subScreen(R.id.relative_temp_unit, TempUnitActivity.class);
        unit.findViewById(R.id.re_temp_unit_f).performClick();
        back(unit);
        sent(14, "1");
        fahrenheitShown();
    }
}
