package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.net.SBoxSocketService;
import com.dorvadex.android.livehome.network.WifiHelper;
import com.dorvadex.android.livehome.storage.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;

import appliance.ApplianceStandIn;
import portal.PortalStandIn;

/**
 * What the wizard and list tests share: the portal and appliance stand-ins and the app's two
 * services in-process, the screens opened by a test closed and the database left empty after it.
 */
abstract class StandInTestBase {
	static final String PORTAL = "http://portal.example:6819/PortalServer/Server";

	PortalStandIn portal;
	ApplianceStandIn standIn;
	ServiceController<SBoxDevicesService> service;
	/** The screens the test opened, closed after it, last first. */
	final ArrayDeque<ActivityController<?>> opened = new ArrayDeque<>();
	Application app;

	/** The appliances the stand-in starts with ({@link ApplianceStandIn#start}). */
	abstract String[] appliances();

	@Before
	public void startStandIns() throws Exception {
		portal = PortalStandIn.start();
		standIn = ApplianceStandIn.start(appliances());
		app = RuntimeEnvironment.getApplication();
		holdWifiOf(app);
		ServiceController<SBoxSocketService> sockets = Robolectric.buildService(SBoxSocketService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxSocketService.class),
				sockets.get().onBind(null));
		Intent intent = new Intent("com.dorvadex.android.livehome.appliance.SBoxDevicesService").setPackage(app.getPackageName());
		service = Robolectric.buildService(SBoxDevicesService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxDevicesService.class),
				service.get().onBind(intent));
		DatabaseHelper.getInstance(app).deleteAllAppliances();
	}

	/** Closes the screens the test opened, last first. */
	void closeScreens() {
		while (!opened.isEmpty()) {
			opened.pop().pause().stop().destroy();
		}
	}

	@After
	public void stopStandIns() {
		try {
			closeScreens();
			ApplianceControlBinder binder = (ApplianceControlBinder) service.get().onBind(null);
			binder.stop();
			service.destroy();
		} finally {
			standIn.stop();
			portal.stop();
			// The helper keeps the first test's database: leave no rows behind.
			DatabaseHelper.getInstance(app).deleteAllAppliances();
			DatabaseHelper.getInstance(app).closeDatabase();
		}
	}

	/**
	 * WifiHelper keeps its first caller's context, and an earlier test's threads may call first: app's is set.
	 * Robolectric's Wi-Fi makes its connection on the first read, without a lock: read here, before the
	 * services' threads, a late write of theirs cannot undo the test's join.
	 */
	static void holdWifiOf(Application app) throws ReflectiveOperationException {
		Field wifi = WifiHelper.class.getDeclaredField("instance");
		wifi.setAccessible(true);
		wifi.set(null, new WifiHelper(app));
		app.getSystemService(WifiManager.class).getConnectionInfo();
	}

	/** Opens a screen as the app starts it, by the intent it was started with. */
	<T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.push(controller);
		return controller;
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 150000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
