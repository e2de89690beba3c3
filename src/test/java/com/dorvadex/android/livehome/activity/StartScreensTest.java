package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.net.SBoxSocketService;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.oem.android.ecold.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;

import appliance.ApplianceStandIn;
import portal.PortalStandIn;

/** The start, sign-in and home screens, joined as the app joins them, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    private static final String URL = "http://portal.example:6819/PortalServer/Server";

    /** The portal stand-in around each test, with a fresh Wi-Fi helper, session and database. */
    static class Stands extends ExternalResource {
        private PortalStandIn portal;

        @Override
        protected void before() throws Exception {
            portal = PortalStandIn.start();
            // Set after the portal starts and before any screen or service thread can reach the
            // Wi-Fi helper.
            StandInTestBase.holdWifiOf(RuntimeEnvironment.getApplication());
        }

        @Override
        protected void after() {
            portal.stop();
            // Only present if the test made or kept a session; the logout test ends with none.
            if (UserSession.getInstance() != null) {
                UserSession.getInstance().clear();
            }
            // The database helper outlives the test, so its database is closed here.
            DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
        }
    }

    @Rule
    public final Stands stands = new Stands();

    /**
     * Polls up to 1500 times with 20 ms sleeps, about 30 seconds plus idle time, running due
     * main-looper work each round so posted callbacks and toasts can land; the 1501st false check
     * fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The activity {@code from} starts next, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        // A one-slot array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // once.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Checks the started class by name before building it, so a wrong next screen fails here.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // Built from the started intent so its extras reach the new screen; it is not closed
        // afterwards.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void toast(String expected) throws InterruptedException {
        // Only the latest toast counts, so a later toast hides an earlier one.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the screen without waiting; callers wait for its next screen or toast.
     */
    private static LoginActivity signIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username_edit, user);
        type(login, R.id.login_password_edit, password);
        login.findViewById(R.id.login_enter_but).performClick();
        return login;
    }

    /** The home screen reached from the start with auto-login, its agreement dialog accepted if asked. */
    static HomeActivity homeFromStart(boolean accept) throws Exception {
        // The session for carol holds one product; the home test expects "aircon" as its first
        // type.
        UserSession.init("carol", "secret3", "", "carol@home.example", URL).addProduct("AEH-W4A1-0123456789AB", "Hall",
                "AIRCON00000001000000001", "", "", "", "home", "aircon", "e-cold-smartlife", "");
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.setUserLoginName("carol");
        prefs.setUserLoginPassword("secret3");
        prefs.setUserId("carol");
        prefs.setEmail("carol@home.example");
        // Stored name, password and auto-login let the start screen go straight to home instead of
        // login.
        prefs.setAutoLogin(true);
        // With isFirstIn false in the "WelCome" preferences the guide is skipped;
        // firstStartShowsTheGuideWhichEndsAtLogin leaves it unset and gets the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("WelCome", 0).edit().putBoolean("isFirstIn", false).commit();
        WelCome welcome = Robolectric.buildActivity(WelCome.class).setup().get();
        // Runs a second of the main looper's delayed work, which the start screen needs before it
        // starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeActivity home = next(welcome, HomeActivity.class);
        // The agreement dialog is touched only once serverApi is set.
        waitFor(() -> home.serverApi != null);
        if (accept) {
            // With accept false the dialog is left open for the caller.
            home.agreementDialog.findViewById(R.id.confirm).performClick();
        }
        return home;
    }

    @Test
    public void firstStartShowsTheGuideWhichEndsAtLogin() throws Exception {
        WelCome welcome = Robolectric.buildActivity(WelCome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GuideActivity guide = next(welcome, GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(4);
        // Lets the page change settle before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.guide_five_bnt).performClick();
        next(guide, LoginActivity.class);
    }

    @Test
    public void startOnAnAppliancesAccessPointOpensItsScreen() throws Exception {
        // Null until the screen is built, so the finally block closes it only if it exists.
        ActivityController<AirconSettingActivity> screen = null;
        // One appliance whose id the fake Wi-Fi SSID below matches.
        ApplianceStandIn appliance = ApplianceStandIn.start("1:AEH-W4A1-0123456789AB");
        Application app = RuntimeEnvironment.getApplication();
        // Both services are built and bound in-process, as in StandInTestBase, so screens reach
        // them by bindService.
        ServiceController<SBoxSocketService> sockets = Robolectric.buildService(SBoxSocketService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxSocketService.class),
                sockets.get().onBind(null));
        ServiceController<SBoxDevicesService> devices = Robolectric.buildService(SBoxDevicesService.class).create();
        ApplianceControlBinder binder = (ApplianceControlBinder) devices.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxDevicesService.class), binder);
        // Wi-Fi reported connected, and on the next lines an SSID equal to the appliance id, is
        // the case in which the start screen is expected to open the appliance's own screen.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("AEH-W4A1-0123456789AB");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        try {
            ActivityController<WelCome> start = Robolectric.buildActivity(WelCome.class).setup();
            WelCome welcome = start.get();
            Intent[] started = new Intent[1];
            // Captured as in next, but checked by hand because the isApMode extra must be read
            // too.
            waitFor(() -> (started[0] = shadowOf(welcome).getNextStartedActivity()) != null);
            assertEquals(AirconSettingActivity.class.getName(), started[0].getComponent().getClassName());
            assertTrue(started[0].getBooleanExtra("isApMode", false));
            // WelCome goes as the screen opens; the screen then loads the state under its own type.
            start.pause().stop().destroy();
            AirconSettingActivity aircon = (screen = Robolectric.buildActivity(AirconSettingActivity.class, started[0]).setup()).get();
            // airconDevice is static, so it is read from the class; refreshing going false means
            // the screen's load finished.
            waitFor(() -> AirconSettingActivity.airconDevice != null && !aircon.refreshing);
        } finally {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
            binder.stop();
            devices.destroy();
            sockets.destroy();
            appliance.stop();
        }
    }

    @Test
    public void signInStoresTheLoginAndPrefillsTheFormNextTime() throws Exception {
        UserSession.init("alice", "secret1", "", "alice@home.example", URL);
        LoginActivity login = signIn("alice", "secret1");
        next(login, HomeActivity.class);
        PreferenceStore prefs = new PreferenceStore(login);
        assertEquals("alice", prefs.getUserName());
        assertEquals("secret1", prefs.getPassword());
        assertEquals("alice", prefs.getUserId());
        // The default cdn_info row written at sign-in is checked by its serial.
        assertEquals("5820", DatabaseHelper.getInstance(login).getDefaultCdnInfo().getSerial());
        // A fresh login screen must prefill both fields from the stored login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("alice", again.usernameEdit.getText().toString());
        assertEquals("secret1", again.passwordEdit.getText().toString());
    }

    @Test
    public void signInRefusesAnEmptyNameAndShowsTheServersReason() throws Exception {
        // The empty-name refusal happens before any portal call, so no session is needed yet.
        signIn("", "secret1");
        toast(RuntimeEnvironment.getApplication().getString(R.string.account_cannot_be_empty));
        UserSession.init("dave", "secret4", "", "dave@home.example", URL);
        // Off Wi-Fi the code reports any failed login as lost Wi-Fi.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        signIn("dave", "wrong44");
        toast("Wrong password");
    }

    @Test
    public void registerThroughTheAgreementThenSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register_text).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        register.findViewById(R.id.register_agreement_bt).performClick();
        // Peek leaves the intent queued, so next below can still take it while this copy keys the
        // result.
        Intent asked = shadowOf(register).peekNextStartedActivity();
        UseAgreeActivity agree = next(register, UseAgreeActivity.class);
        agree.findViewById(R.id.agreement_checkBox).performClick();
        // Hands the agreement screen's result code back to register as if that screen had
        // finished.
        shadowOf(register).receiveResult(asked, shadowOf(agree).getResultCode(), null);
        type(register, R.id.register_username_edit, "erinmay");
        type(register, R.id.register_password_edit, "secret5");
        type(register, R.id.register_confirm_password_edit, "secret5");
        type(register, R.id.register_phone_email_edit, "erin@home.example");
        register.findViewById(R.id.register_nextstep_bt).performClick();
        next(register, LoginActivity.class);
        // A fresh session for erinmay reads back the email entered on the form, showing the
        // account was made.
        assertEquals("erin@home.example", UserSession.init("erinmay", "secret5", URL).getEmail());
    }

    @Test
    public void forgotPasswordShowsTheNewOneAndRefusesABadEmail() throws Exception {
        UserSession.init("frank", "secret6", "", "frank@home.example", URL);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget_password_text).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.forgetpassword_username_edit, "frank");
        // Not an email address, so the screen refuses it with a toast.
        type(forgot, R.id.forgetpassword_cellphone_edit, "frank-at-home");
        forgot.findViewById(R.id.forgetpassword_enter_bt).performClick();
        toast(forgot.getString(R.string.error_invalid_user_email));
        type(forgot, R.id.forgetpassword_cellphone_edit, "frank@home.example");
        forgot.findViewById(R.id.forgetpassword_enter_bt).performClick();
        // accountService is set once the reset reply is shown.
        waitFor(() -> forgot.accountService != null);
        String shown = ((TextView) forgot.accountService.findViewById(R.id.reset_password_result)).getText().toString();
        // A session is then started with the shown password.
        UserSession.init("frank", shown, URL);
    }

    @Test
    public void homeShowsTheBoundTypesAndATileOpensTheirList() throws Exception {
        HomeActivity home = homeFromStart(true);
        // The home screen's first started service must be the appliance service.
        assertEquals(SBoxDevicesService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        // "add_device" is treated as added after the bound types, so its presence means the list
        // is filled.
        waitFor(() -> home.applianceTypes.contains("add_device"));
        assertEquals("aircon", home.applianceTypes.get(0));
        // Position 0 is the aircon tile, whose type must ride in the APPLIANCETYPE extra.
        home.appGridView.performItemClick(null, 0, 0);
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ApplianceListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("aircon", list.getStringExtra("APPLIANCETYPE"));
    }

    @Test
    public void logoutFromTheMenuEndsTheSession() throws Exception {
        HomeActivity home = homeFromStart(true);
        home.findViewById(R.id.exitLogin).performClick();
        next(home, LoginActivity.class);
        // Logout must clear both the in-memory session and the stored logged-in flag.
        assertNull(UserSession.getInstance());
        assertFalse(new PreferenceStore(home).isLoggedIn());
    }
}
