package com.dorvadex.android.livehome.appliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvadex.android.livehome.net.SBoxSocketService;
import com.dorvadex.android.livehome.network2.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appliance.ApplianceStandIn;

/**
 * The appliance service as the screens use it: bound by its action, waited on until its socket
 * service is there, then appliances connected, switched and read back through the binder, with
 * the replies arriving on the screen's handler as message 128.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplianceServiceTest {
	static final String AIRCON = "AEH-W4A1-0123456789AB";
	static final String PURIFIER = "AEH-W4A1-0123456789CD";

	ApplianceStandIn standIn;
	ServiceController<SBoxDevicesService> service;
	ApplianceControlBinder binder;
	final List<Bundle> replies = new CopyOnWriteArrayList<>();

	@Before
	public void bind() throws Exception {
		standIn = ApplianceStandIn.start("1:" + AIRCON, "24:" + PURIFIER);
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<SBoxSocketService> sockets = Robolectric.buildService(SBoxSocketService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SBoxSocketService.class),
				sockets.get().onBind(null));
		Intent intent = new Intent("com.dorvadex.android.livehome.appliance.SBoxDevicesService").setPackage(app.getPackageName());
		service = Robolectric.buildService(SBoxDevicesService.class, intent).create();
		binder = (ApplianceControlBinder) service.get().onBind(intent);
		while (binder.getService().getConnection() == null) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		binder.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 128) {
					replies.add(msg.getData());
				}
			}
		});
	}

	@After
	public void unbind() {
		binder.stop();
		service.destroy();
		standIn.stop();
	}

	/** Waits for a status reply of the appliance showing it switched on. */
	void awaitPowerOn(String id, String statusName, int powerSlot) throws InterruptedException {
		ApplianceInfo info = binder.findAppliance(id);
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Bundle b : replies) {
				if (id.equals(b.getString("appliance_id")) && statusName.equals(b.getString("appliance_cmd"))
						&& "1".equals(info.controller.logic.statusList[powerSlot])) {
					assertEquals("SUCCEED", b.getString("appliance_result"));
					assertEquals("0", b.getString("appliance_errorno"));
					assertEquals("1", b.getString("appliance_address"));
					return;
				}
			}
			Thread.sleep(50);
		}
	}

	@Test(timeout = 60000)
	public void appliancesByTheCloudRelayAndTheLanAreSwitchedOnAndReportItOnTheHandler() throws Exception {
		// No cdn_info row: the database's default host (pointed at this machine) and port 7820.
		assertTrue(binder.addDevice(null, null, 0, false, 1, 1, AIRCON.toLowerCase()));
		// The purifier's LAN address as it announces itself (the service listens on UDP 10000).
		String ip;
		while ((ip = (String) DeviceManager.getInstance().getDevice(PURIFIER).get("ip")) == null) {
			Thread.sleep(50);
		}
		assertTrue(binder.connect(ip, "8888", 2, false, 24, 1, PURIFIER));
		binder.connect();
		assertEquals(2, binder.getApplianceInfo(PURIFIER).status);

		binder.findDevice(AIRCON).controller.sendSwitch(true, true);
		binder.findDevice(PURIFIER).controller.sendSwitch(true, true);
		binder.refresh();
		awaitPowerOn(AIRCON, "KTZD", 3);
		awaitPowerOn(PURIFIER, "JHZD", 8);
		// The relay's answer to the on-line query marks the cloud appliance on line.
		while (binder.findAppliance(AIRCON).status != 1) {
			Thread.sleep(50);
		}
	}
}
