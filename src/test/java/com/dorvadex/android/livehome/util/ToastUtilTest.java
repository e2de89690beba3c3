/*
 * Pins down the conversions the AT commands rely on: switches as "1" and "0", hex text to and from
 * bytes, int addresses in WifiInfo byte order, and number parsing that gives -1 on failure.
 */
package com.dorvadex.android.livehome.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The "1"/"0" text of the AT commands and the hex, address and number conversions. */
public class ToastUtilTest {

    @Test
    public void switchesTravelAsOneAndZero() {
        assertEquals("1", ToastUtil.booleanToString(true));
        assertEquals("0", ToastUtil.booleanToString(false));
        assertTrue(ToastUtil.toBoolean("1"));
        assertFalse(ToastUtil.toBoolean("0"));
        // A null text gives false instead of throwing.
        assertFalse(ToastUtil.toBoolean(null));
    }

    @Test
    public void unreadableSwitchTextGivesTheCallersDefault() {
        assertTrue(ToastUtil.parseBoolean("1", false));
        assertFalse(ToastUtil.parseBoolean("0", true));
        // Text that is neither "1" nor "0", and also null, returns the default the caller
        // supplies.
        assertTrue(ToastUtil.parseBoolean("ERROR", true));
        assertFalse(ToastUtil.parseBoolean(null, false));
    }

    @Test
    public void hexBothWays() {
        byte[] frame = { (byte) 0xF4, (byte) 0xF5, 0x0A };
        assertEquals("F4F50A", ToastUtil.toHex(frame));
        // Lower-case hex is accepted on input, while toHex writes upper case.
        assertArrayEquals(frame, ToastUtil.hexToBytes("f4f50a"));
        assertEquals("+OK", ToastUtil.hexToAscii("2B4F4B"));
    }

    @Test
    public void addressesAsWifiInfoGivesThem() {
        // The lowest byte comes first: C0 is 192, A8 is 168, 00 is 0 and 01 is 1, so 0x0100A8C0
        // reads 192.168.0.1.
        assertEquals("192.168.0.1", ToastUtil.intToIp(0x0100A8C0));
        assertEquals(0x0100A8C0, AddressUtil.ipToInt("192.168.0.1"));
        // The round trip checks that trailing zero octets survive both conversions.
        assertEquals("1.0.0.0", AddressUtil.intToIp(AddressUtil.ipToInt("1.0.0.0")));
    }

    @Test
    public void numbersWithoutDigitsGiveMinusOne() {
        // Surrounding spaces are ignored, and text without digits gives -1.
        assertEquals(12, ToastUtil.parseInt(" 12 "));
        assertEquals(-1, ToastUtil.parseInt("x"));
        // Hours and minutes are each padded to two digits.
        assertEquals("07:05", ToastUtil.formatTime(7, 5));
    }
}
