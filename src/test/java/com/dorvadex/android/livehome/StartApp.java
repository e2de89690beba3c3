package com.dorvadex.android.livehome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import appliance.ApplianceStandIn;
import portal.PortalStandIn;

/**
 * The start command (README): the portal and appliance stand-ins up, the manifest's launcher
 * activity launched, then the steps of -Dstart.input typed into the screens, one after another
 * (";" between them): "id=text" types into the field with that id (or sets that many stars of a
 * rating bar), "click=id" presses and clicks a view (the shown dialog's first), "hold=id"
 * long-presses it, "page=n" turns the pager, "item=n" taps the n-th entry of a list or grid,
 * "hold=n" long-presses it. -Dstart.appliances gives the appliance stand-in's appliances.
 * -Dstart.ssid puts the phone on that Wi-Fi (an appliance's access-point name starts it in
 * access-point mode); without it the phone is on mobile data. The Wi-Fi scan also sees each new
 * (/ap) appliance's access point, and the phone joins the network the app enabled last. Prints
 * the screen reached and the last toast, and saves the screen as target/start.png. "wait=n" lets the screens run n seconds; a
 * screen that finishes returns to the one below it with its result. Not part of the test suite: run it with mvn -Dtest=StartApp test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.PhoneServices.class)
public class StartApp {
    private Activity screen;
    /** The screens below the shown one, which it returns to when it finishes. */
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
    private ActivityController<? extends Activity> shown;

    @Test
    public void start() throws Exception {
        PortalStandIn portal = PortalStandIn.start();
        String[] given = System.getProperty("start.appliances", "1:AEH-W4A1-0123456789AB").trim().split(" +");
        ApplianceStandIn appliances = ApplianceStandIn.start(given);
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        String ssid = System.getProperty("start.ssid");
        List<ScanResult> seen = new ArrayList<>();
        if (ssid != null) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                            true, NetworkInfo.State.CONNECTED));
            // A network the phone is on is one it has saved.
            WifiConfiguration network = new WifiConfiguration();
            network.SSID = '"' + ssid + '"';
            wifi.addNetwork(network);
            join(wifi, ssid);
            seen.add(ShadowScanResult.newInstance(ssid, "00:00:00:00:00:01", "[WPA2-PSK-CCMP]", -50, 2412));
        }
        // The phone's Wi-Fi scan sees its network and the access point of each new (/ap)
        // appliance: a module's id with its 12-character tail lower-cased, a box's id as it is.
        for (String appliance : given) {
            if (!appliance.matches("[^/]*/ap(/.*)?")) {
                continue;
            }
            String id = appliance.replaceAll("^\\d+:|[@/].*$", "");
            String name = appliance.startsWith("136:") ? id
                    : id.substring(0, id.length() - 12) + id.substring(id.length() - 12).toLowerCase();
            if (!name.equalsIgnoreCase(ssid)) {
                seen.add(ShadowScanResult.newInstance(name, String.format("00:00:00:00:01:%02x", seen.size()),
                        "[ESS]", -40, 2437));
            }
        }
        shadowOf(wifi).setScanResults(seen);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The splash waits a second; on an appliance's access point it first connects to it.
            open(launch, 200);
            for (String step : System.getProperty("start.input", "").split(";")) {
                if (!step.isBlank()) {
                    System.out.println("> " + step.trim());
                    perform(step.trim().split("=", 2));
                }
            }
            print();
        } finally {
            appliances.stop();
            portal.stop();
        }
    }

    private void open(Intent intent, int rounds) throws Exception {
        Class<? extends Activity> kind = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // As on a phone: the screen below pauses, the new one comes up, then the one below stops
        // (and goes if it finished).
        ActivityController<? extends Activity> last = shown == null ? null : shown.pause();
        shown = Robolectric.buildActivity(kind, intent).setup();
        screen = shown.get();
        if (last != null && last.get().isFinishing()) {
            last.stop().destroy();
        } else if (last != null) {
            below.push(last.stop());
        }
        settle(rounds);
    }

    /** Puts the phone on that Wi-Fi network. */
    public static void join(WifiManager wifi, String ssid) {
        WifiInfo network = ShadowWifiInfo.newInstance();
        shadowOf(network).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(network);
    }

    /** The phone joins the network the app enabled last, as its Wi-Fi would. */
    public static void joinLastEnabled(WifiManager wifi) {
        Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
        for (WifiConfiguration network : wifi.getConfiguredNetworks()) {
            if (last != null && network.networkId == last.first && !network.SSID.equals(wifi.getConnectionInfo().getSSID())) {
                join(wifi, network.SSID.replace("\"", ""));
            }
        }
    }

    /**
     * Lets the screen run a while (rounds of 150 ms), following it to any screen it opens; the
     * phone's Wi-Fi joins the network the app enabled last.
     */
    private void settle(int rounds) throws Exception {
        WifiManager wifi = screen.getApplication().getSystemService(WifiManager.class);
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            joinLastEnabled(wifi);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next, 30);
                return;
            }
            if (screen.isFinishing() && !below.isEmpty()) {
                // Back to the screen below, with the result the finished one set; the finished one goes.
                Activity done = screen;
                ActivityController<? extends Activity> finished = shown.pause();
                shown = below.pop();
                screen = shown.get();
                shadowOf(screen).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                shown.restart().resume();
                finished.stop().destroy();
            }
        }
    }

    /** The newest dialog still showing, if it belongs to the screen reached (not one left below). */
    private Dialog top() {
        // The last shown that still shows: one dismissed on top of another uncovers it.
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (int i = shownDialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = shownDialogs.get(i);
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == screen) {
                return dialog;
            }
        }
        return null;
    }

    private View find(String idName) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        Dialog dialog = top();
        View view = dialog != null ? dialog.findViewById(id) : null;
        return view != null ? view : screen.findViewById(id);
    }

    private void perform(String[] step) throws Exception {
        if (step[0].equals("click")) {
            // A finger presses the view while it clicks.
            View view = find(step[1]);
            view.setPressed(true);
            view.performClick();
            view.setPressed(false);
        } else if (step[0].equals("hold") && !step[1].matches("\\d+")) {
            find(step[1]).performLongClick();
        } else if (step[0].equals("page")) {
            ((ViewPager) first(screen.getWindow().getDecorView(), ViewPager.class)).setCurrentItem(Integer.parseInt(step[1]));
        } else if (step[0].equals("wait")) {
            settle(Integer.parseInt(step[1]) * 20); // rounds of 50 ms of real time
        } else if (step[0].equals("item") || step[0].equals("hold")) {
            AdapterView<?> list = (AdapterView<?>) first(screen.getWindow().getDecorView(), AdapterView.class);
            int n = Integer.parseInt(step[1]);
            if (step[0].equals("item")) {
                list.performItemClick(list.getChildAt(n), n, n);
            } else if (list.getOnItemLongClickListener() != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(n), n, n);
            }
        } else if (find(step[0]) instanceof RatingBar) {
            ((RatingBar) find(step[0])).setRating(Float.parseFloat(step[1]));
        } else {
            // Typed as a user does: the field tapped (focused) first.
            shadowOf(screen).setCurrentFocus(find(step[0]));
            ((TextView) find(step[0])).setText(step[1]);
        }
        settle(30);
    }

    private static View first(View view, Class<?> kind) {
        if (kind.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The app's services as Android runs them: a start or bind from any thread is carried out on
     * the main thread, where the first one creates the service; every bind gets its binder, and a
     * service that is not started (or was stopped) goes as soon as no client is bound to it, so
     * the next start or bind creates a new one.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class PhoneServices extends ShadowContextImpl {
        private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        private static final Set<String> started = new HashSet<>();
        private static final Map<ServiceConnection, String> clients = new HashMap<>();
        private static final Handler main = new Handler(Looper.getMainLooper());
        private static int startId;

        private static String nameOf(Intent intent) {
            return intent.getComponent() != null ? intent.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
        }

        private static Service serviceFor(String name, Intent intent) {
            try {
                if (!running.containsKey(name)) {
                    // Known before its onCreate, which runs posted work such as a bind of this service.
                    running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent));
                    running.get(name).create();
                }
                return running.get(name).get();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }

        private static void destroyIfUnused(String name) {
            if (name != null && !started.contains(name) && !clients.containsValue(name) && running.containsKey(name)) {
                running.remove(name).destroy();
            }
        }

        @Implementation
        protected ComponentName startService(Intent intent) {
            String name = nameOf(intent);
            main.post(() -> {
                started.add(name);
                serviceFor(name, intent).onStartCommand(intent, 0, ++startId);
            });
            return new ComponentName(RuntimeEnvironment.getApplication(), name);
        }

        @Implementation
        protected boolean stopService(Intent intent) {
            String name = nameOf(intent);
            main.post(() -> {
                started.remove(name);
                destroyIfUnused(name);
            });
            return true;
        }

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            String name = nameOf(intent);
            main.post(() -> {
                clients.put(connection, name);
                connection.onServiceConnected(new ComponentName(RuntimeEnvironment.getApplication(), name),
                        serviceFor(name, intent).onBind(intent));
            });
            return true;
        }

        @Implementation
        protected void unbindService(ServiceConnection connection) {
            main.post(() -> destroyIfUnused(clients.remove(connection)));
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void print() throws Exception {
        View decor = screen.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("Screen reached: " + screen.getClass().getName() + "\n");
        texts(decor, out);
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        decor.draw(canvas);
        Dialog dialog = top();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            out.append("Dialog on top:\n");
            texts(top, out);
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("Last toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        try (FileOutputStream png = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.print(out);
        System.out.println("Picture: target/start.png");
    }
}
