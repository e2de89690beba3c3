package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvadex.android.livehome.adapter.PromptItem;

import com.dorvadex.android.livehome.appliance.ApplianceControlBinder;
import com.dorvadex.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.net.SBoxSocketService;
import com.dorvadex.android.livehome.smartbox.UserSession;
import com.dorvadex.android.livehome.storage.DatabaseHelper;
import com.dorvadex.android.livehome.storage.PreferenceStore;
import com.oem.android.ecold.R;
import com.smartbox.server.api.SmartBoxProductApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.poss.client.PossClient;
import app.portal.PortalClient;
import appliance.ApplianceStandIn;
import portal.PortalStandIn;

/**
 * The smart box screens against the stand-in box (127.0.0.2, its aircon slot holding an aircon)
 * and the portal stand-in (the user's box with that aircon under the nickname "Living room").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartBoxScreensTest {
	static final String BOX = "CMD-W01-H-R0020000000";
	static final String AIRCON = "AEH-W4A1-0123456789AB";
	static final String BOX_IP = "127.0.0.2";

	ApplianceStandIn appliances;
	PortalStandIn portal;
	ServiceController<SBoxDevicesService> service;
	SmartBoxHomeActivity home;

	@Before
	public void start() throws Exception {
		appliances = ApplianceStandIn.start("136:" + BOX, "1:" + AIRCON + "@" + BOX);
		portal = PortalStandIn.start();
		String url = "http://portal.example:6819/PortalServer/Server";
		UserSession.init("dora", "secret1", "", "dora@home.example", url).addSmartBoxUserDetail("dora", BOX, "Box",
				BOX_IP, "9988", "", "home", "", "", "Normal", "A23", "1.0", "TE-R001", "", "", "smartbox");
		PossClient.send(SmartBoxProductApi.add("", "APP", "", "", "", "", "7", BOX, "Living room", "", "1", "aircon"),
				PortalClient.getInstance().getHostUrl() + "/SAOSSServer/SmartBoxProductServ");
		Application app = RuntimeEnvironment.getApplication();
		new PreferenceStore(app).setUserLoginName("dora");
		new PreferenceStore(app).setUserLoginPassword("secret1");

		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxSocketService.class),
				Robolectric.buildService(SBoxSocketService.class).create().get().onBind(null));
		Intent intent = new Intent("com.dorvadex.android.livehome.appliance.SBoxDevicesService").setPackage(app.getPackageName());
		service = Robolectric.buildService(SBoxDevicesService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, SBoxDevicesService.class), service.get().onBind(intent));
	}

	@After
	public void stop() {
		service.destroy();
		appliances.stop();
		portal.stop();
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException notYet) {
				// the screen has not got that far
			}
			Thread.sleep(50);
		}
	}

	SmartBoxHomeActivity openHome(String ip) {
		Intent intent = new Intent().putExtra("appliance_id", BOX).putExtra("appliance_ip", ip);
		return home = Robolectric.buildActivity(SmartBoxHomeActivity.class, intent).setup().get();
	}

	/** Waits for the box's status report to reach the screen and the slots' nicknames to arrive. */
	SmartBoxHomeActivity openHomeAndAwaitReport() throws InterruptedException {
		openHome(BOX_IP);
		await(() -> home.applianceNames != null && reading(0).equals("26\u00b0C"));
		return home;
	}

	String shown(int viewId) {
		return ((TextView) home.findViewById(viewId)).getText().toString();
	}

	String reading(int cell) {
		return ((PromptItem) ((GridView) home.findViewById(R.id.gv_smartbox_airquality)).getAdapter().getItem(cell)).getText();
	}

	@Test(timeout = 60000)
	public void homeShowsTheBoxReportAndClosesAfterFortySecondsWithoutOne() throws Exception {
		openHomeAndAwaitReport();
		assertEquals(home.getString(R.string.smartbox_on), shown(R.id.tv_smartbox_home_switch));
		assertEquals(home.getString(R.string.middleaged), shown(R.id.tv_sb_runModeName));
		assertEquals(home.getString(R.string.mute_opem), shown(R.id.tv_smartbox_mute));
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_smb_bindtype_aircon).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.iv_smb_bindtype_purifier).getVisibility());
		assertEquals("26\u00b0C", reading(0));
		assertEquals("55%", reading(1));
		assertEquals(home.getString(R.string.seekbar_perfect), reading(3));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		assertFalse(home.isFinishing());

		home.finish();
		openHome("127.0.0.9"); // no box there
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		assertTrue(home.isFinishing());
		assertEquals(55, shadowOf(home).getResultCode());
	}
}
