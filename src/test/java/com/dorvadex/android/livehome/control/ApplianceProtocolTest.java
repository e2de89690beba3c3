/*
 * Checks the appliance controllers' AT text and its binary framing, with one helper that
 * configures every controller the same way. The first test builds each family's status query and
 * sends it through sendRaw, so RecordingListener captures the frame. It then expects
 * ProtocolNative to decode that frame back to the same text and address. The second test feeds
 * framed replies built with ProtocolNative.buildPara to parseResult and checks the getters and the
 * result line the controller reports.
 */
package com.dorvadex.android.livehome.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvadex.android.livehome.aircleaner.AirCleanerController;
import com.dorvadex.android.livehome.aircondition.ThermostatController;
import com.dorvadex.android.livehome.device.TimerController;
import com.dorvadex.android.livehome.fan.FanDevice;
import com.dorvadex.android.livehome.hisense.ProtocolNative;
import com.dorvadex.android.livehome.parse.DeviceController;
import com.dorvadex.android.livehome.transport.RecordingListener;
import com.dorvadex.android.livehome.util.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApplianceProtocolTest {
	static final String ID = "AEH-W4A1-0123456789AB";

	/**
	 * Sets id, type, address 1, mode 2 and listener, then returns the same controller. Address 1
	 * is what getDeviceAddress is expected to read back from each frame.
	 */
	static DevicesController open(DevicesController control, int type, RecordingListener listener) {
		control.setDeviceId(ID);
		control.setDeviceType(type);
		control.setAddress(1);
		control.setMode(2);
		control.setListener(listener);
		return control;
	}

	@Test
	public void eachFamilyFramesItsStatusQueryAndTheFrameUnframesToTheSameText() {
		DevicesController[] controls = {new ThermostatController(), new DeviceController(),
				new TimerController(), new AirCleanerController(), new FanDevice()};
		// The three arrays run in step: controls[i] uses types[i], and its query starts with
		// names[i]. Two families share the KTZD name but have different types.
		int[] types = {1, 54, 21, 24, 25};
		String[] names = {"KTZD", "KTZD", "CSZD", "JHZD", "QRZD"};
		for (int i = 0; i < controls.length; i++) {
			RecordingListener listener = new RecordingListener();
			DevicesController control = open(controls[i], types[i], listener);
			String command = control.logic.buildStatusQuery(true);
			assertEquals("AT+" + names[i] + "=" + ID + ",?,1\r\n", command);

			control.sendRaw(command);
			String frame = ToastUtil.toHex(listener.sentBytes.get(0));
			// The type appears as two hex digits right after F4F5, so type 21 (0x15) gives the
			// prefix F4F51501FE.
			assertTrue(frame, frame.startsWith(String.format("F4F5%02X01FE", types[i])) && frame.endsWith("F4FB"));
			// Decoding with the same type must give back the exact query text, including CRLF.
			assertEquals(command, ProtocolNative.parsePara(frame, types[i]));
			assertEquals("1", ProtocolNative.getDeviceAddress(frame));
		}
	}

	@Test
	public void statusReplyFillsTheSlotsTheScreensReadAndIsReported() {
		RecordingListener listener = new RecordingListener();
		TimerController dehumidifier = (TimerController) open(new TimerController(), 21, listener);
		String reply = "+CSZD:auto,normal,0,0,50,0,0,1,0,0,0,0,0,0,0,0,0,0,0,65\r\n";
		// The reply text is wrapped in a type-21 frame, as the appliance would send it;
		// parseResult returns true when it accepts the frame.
		assertTrue(dehumidifier.parseResult(ProtocolNative.buildPara(reply, 21, 1, 0xFE, 1)));
		assertTrue(dehumidifier.isHeating());
		// The last field of the reply, 65, is expected from getModelName2.
		assertEquals("65", dehumidifier.getModelName2());
		// The result line is id, address, family name, SUCCEED and code 0, joined by the listener.
		assertEquals(ID + ",1,CSZD,SUCCEED,0", listener.results.get(0));

		// The same listener is reused, so its results list keeps the dehumidifier's line at index
		// 0.
		ThermostatController aircon = (ThermostatController) open(new ThermostatController(), 1, listener);
		assertTrue(aircon.parseResult(ProtocolNative.buildPara("+KTZD:auto,off,cool,1,0,26\r\n", 1, 1, 0xFE, 1)));
		assertEquals("cool", aircon.getModeName());
		assertTrue(aircon.isLinkReady());
	}
}
