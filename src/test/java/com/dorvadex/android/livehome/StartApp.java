package com.dorvadex.android.livehome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.net.SBoxSocketService;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import appliance.ApplianceStandIn;
import portal.PortalStandIn;

/**
 * The start command (README): the portal and appliance stand-ins up, the manifest's launcher
 * activity launched, then the steps of -Dstart.input typed into the screens, one after another
 * (";" between them): "id=text" types into the field with that id (or sets that many stars of a
 * rating bar), "click=id" clicks a view (the
 * shown dialog's first), "page=n" turns the pager, "item=n" taps the n-th entry of a list or grid.
 * -Dstart.ssid puts the phone on that Wi-Fi (an appliance's access-point name starts it in
 * access-point mode); without it the phone is on mobile data. Prints the screen reached and the
 * last toast, and saves the screen as target/start.png. Not part of the test suite: run it with mvn -Dtest=StartApp test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private Activity screen;

    @Test
    public void start() throws Exception {
        PortalStandIn portal = PortalStandIn.start();
        ApplianceStandIn appliances = ApplianceStandIn.start("1:AEH-W4A1-0123456789AB");
        Application app = RuntimeEnvironment.getApplication();
        // The app's services, for the screens that bind them.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxSocketService.class),
                Robolectric.buildService(SBoxSocketService.class).create().get().onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxDevicesService.class),
                Robolectric.buildService(SBoxDevicesService.class).create().get().onBind(null));
        String ssid = System.getProperty("start.ssid");
        if (ssid != null) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                            true, NetworkInfo.State.CONNECTED));
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setSSID(ssid);
            shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        }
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
        screen = Robolectric.buildActivity(kind, intent).setup().get();
        settle(rounds);
    }

    /** Lets the screen run a while (rounds of 150 ms), following it to any screen it opens. */
    private void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next, 30);
                return;
            }
        }
    }

    /** The newest dialog still showing, if it belongs to the screen reached (not one left below). */
    private Dialog top() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog != null ? dialog.getContext() : null;
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return dialog != null && dialog.isShowing() && owner == screen ? dialog : null;
    }

    private View find(String idName) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        Dialog dialog = top();
        View view = dialog != null ? dialog.findViewById(id) : null;
        return view != null ? view : screen.findViewById(id);
    }

    private void perform(String[] step) throws Exception {
        if (step[0].equals("click")) {
            find(step[1]).performClick();
        } else if (step[0].equals("page")) {
            ((ViewPager) first(screen.getWindow().getDecorView(), ViewPager.class)).setCurrentItem(Integer.parseInt(step[1]));
        } else if (step[0].equals("item")) {
            AdapterView<?> list = (AdapterView<?>) first(screen.getWindow().getDecorView(), AdapterView.class);
            int n = Integer.parseInt(step[1]);
            list.performItemClick(list.getChildAt(n), n, n);
        } else if (find(step[0]) instanceof RatingBar) {
            ((RatingBar) find(step[0])).setRating(Float.parseFloat(step[1]));
        } else {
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
