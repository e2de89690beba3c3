package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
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
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import portal.PortalStandIn;

/**
 * What the control-screen tests share: the stand-in appliances and portal, the appliance service
 * bound as the screens bind it, the screen opened with its caller's extras, and the waits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class ControlScreenTestBase<A extends Activity> {
    static final String URL = "http://portal.example:6819/PortalServer/Server";
    final Class<A> type;
    /** The appliance under test: its stand-in's status slots and its row in the database. */
    final String id;
    ApplianceStandIn standIn;
    PortalStandIn portal;
    ServiceController<SBoxSocketService> sockets;
    ServiceController<SBoxDevicesService> service;
    ApplianceControlBinder binder;
    ActivityController<A> controller;
    A screen;
    IntentForResult started;

    ControlScreenTestBase(Class<A> type, String id) {
        this.type = type;
        this.id = id;
    }

    /** Binds the socket service and the appliance service as the screens and the service bind them. */
    void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        sockets = Robolectric.buildService(SBoxSocketService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SBoxSocketService.class),
                new ComponentName(app, SBoxSocketService.class), sockets.get().onBind(null));
        Intent intent = new Intent("com.dorvadex.android.livehome.appliance.SBoxDevicesService").setPackage(app.getPackageName());
        service = Robolectric.buildService(SBoxDevicesService.class, intent).create();
        binder = (ApplianceControlBinder) service.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, SBoxDevicesService.class), binder);
    }

    /**
     * What the list leaves behind: the portal with the user's appliance, the signed-in user and the
     * appliance's row (returned, already stored).
     */
    BaseItem signIn(String user, String nickname, String ssid, String kind) throws Exception {
        portal = PortalStandIn.start();
        UserSession.init(user, "secret1", "", "", URL).addProduct(id, nickname, ssid, "", "", "", "home", kind, "e-cold-smartlife", "");
        Application app = RuntimeEnvironment.getApplication();
        new PreferenceStore(app).setUserLoginName(user);
        new PreferenceStore(app).setUserLoginPassword("secret1");
        return row(id, nickname, ssid, kind);
    }

    /** The list's row of an appliance (the database outlives each test: an old row goes first). */
    static BaseItem row(String id, String nickname, String ssid, String kind) {
        BaseItem row = new BaseItem();
        row.setTitle(id);
        row.setSummary(kind);
        row.setUrl(nickname);
        row.setSsid(ssid);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).deleteAppliance(id);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertAppliance(row);
        return row;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        binder.stop();
        service.destroy();
        sockets.destroy();
        standIn.stop();
        if (portal != null) {
            portal.stop();
        }
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).deleteAppliance(id);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
    }

    /** The extras the appliance list opens a LAN appliance with. */
    static Intent listExtras(String id) {
        return new Intent().putExtra("appliance_id", id).putExtra("control_type", "local").putExtra("appliance_ip", "127.0.0.2")
                .putExtra("position", 0).putExtra("isApMode", false);
    }

    /** The extras a smart box's home opens the appliance in its slot with. */
    Intent boxExtras(String box, String boxIp, String nickname) {
        return new Intent().putExtra("isFromBox", true).putExtra("smartBoxId", box).putExtra("appliance_id", id)
                .putExtra("applianceBoxIp", boxIp).putExtra("applianceNikeName", nickname).putExtra("isExpertMode", true)
                .putExtra("control_type", "local").putExtra("position", -1);
    }

    /** Opens the screen as the appliance list opens a LAN appliance. */
    void open() {
        open(listExtras(id));
    }

    /** Opens the screen as its caller starts it with these extras and lets it settle. */
    A open(Intent extras) {
        controller = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup();
        screen = controller.get();
        settle();
        return screen;
    }

    /** Waits until the screen shows the appliance and takes taps; a screen that needs it says how. */
    void settle() {
    }

    /** Runs the main looper until done holds (a check that throws is not done yet), 60 s at most, then once more. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                if (done.getAsBoolean()) {
                    break;
                }
            } catch (RuntimeException notYet) {
                // the screen has not got that far
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    String slot(int i) {
        return standIn.status(id, i);
    }

    void set(int i, String value) {
        standIn.setStatus(id, i, value);
    }

    /** Waits for the stand-in to hold value in a status slot. */
    void holds(int slot, String value) {
        waitFor(() -> value.equals(slot(slot)));
    }

    void press(int view) {
        screen.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in appliance (or box) with this id. */
    Object appliance(String applianceId) throws Exception {
        Method find = ApplianceStandIn.class.getDeclaredMethod("find", String.class);
        find.setAccessible(true);
        return find.invoke(standIn, applianceId);
    }

    /** Sets the functions the stand-in appliance offers. */
    void functions(String list) throws Exception {
        Object kind = field(appliance(id), "kind");
        Field f = kind.getClass().getDeclaredField("functions");
        f.setAccessible(true);
        f.set(kind, list);
    }

    boolean pressed(int button, int drawable) {
        return shadowOf(screen.findViewById(button).getBackground()).getCreatedFromResId() == drawable;
    }

    /** Taps a feature row and builds the sub-screen it starts. */
    <T extends Activity> T subScreen(int row, Class<T> subType) {
        View v = screen.findViewById(row);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        return subScreen(subType);
    }

    /** Builds the sub-screen the screen has just started. */
    <T extends Activity> T subScreen(Class<T> subType) {
        started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(subType.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(subType, started.intent).setup().get();
    }

    /** Hands the sub-screen's result back to the screen. */
    void back(Activity sub) {
        assertTrue(sub.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    /** Sets a timer on, at this time, on the clock screen the row opens (an air conditioner's). */
    void timer(int row, Calendar at) {
        TimeActivity clock = subScreen(row, TimeActivity.class);
        ((WheelView) clock.findViewById(R.id.hourtimewheel)).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
        ((WheelView) clock.findViewById(R.id.minutetimewheel)).setCurrentItem(at.get(Calendar.MINUTE));
        ((ToggleButton) clock.findViewById(R.id.clocksetting_toggle)).setChecked(true);
        clock.findViewById(R.id.timer_ok).performClick();
        back(clock);
    }

    /** Renames the appliance in the photo dialog now showing; waits for the portal's answer. */
    void rename(String nickname) {
        ShadowDialog.getLatestDialog().findViewById(R.id.change_nike_name_btn).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.input_nikename)).setText(nickname);
        name.findViewById(R.id.change_name_confirm_btn).performClick();
        waitFor(() -> screen.getString(R.string.update_info_succeed).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The appliance's nickname as the portal keeps it for the user. */
    static String alias(String user) throws Exception {
        return UserSession.query(SaApplianceProductApi.querySmart("", "App", "", "", "", "", user, "List", "1", "100"), URL)
                .getChild("resultdata").getChild("row").getField("alias");
    }

    /** Picks a phone photo in the photo dialog now showing; returns the crop it starts, its result handed back. */
    IntentForResult pickPhoto() {
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone_photo_btn).performClick();
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(205, pick.requestCode);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/1")));
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        return crop;
    }
}
