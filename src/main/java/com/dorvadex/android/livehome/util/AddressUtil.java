package com.dorvadex.android.livehome.util;

/**
 * Dotted IPv4 text and its int form (low byte first, as Android's WifiInfo gives it).
 */
public class AddressUtil {

	public static String intToIp(int ip) {
		return ToastUtil.intToIp(ip);
	}

	/** The reverse of intToIp: "1.2.3.4" gives 0x04030201. */
	public static int ipToInt(String ip) {
		String[] parts = ip.split("\\.");
		int value = 0;
		for (int i = parts.length - 1; i >= 0; i--) {
			value = (value << 8) | (Integer.parseInt(parts[i]) & 0xFF);
		}
		return value;
	}
}
