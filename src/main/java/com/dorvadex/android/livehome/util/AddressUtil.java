package com.dorvadex.android.livehome.util;

/**
 * Dotted IPv4 text and its int form (low byte first, as Android's WifiInfo gives it).
 */
public class AddressUtil {

	public static String intToIp(int ip) {
		return ToastUtil.intToIp(ip);
	}

	/**
	 * A fixed address the code names (a module's or smart box's access point, the default cloud
	 * host), or in its place the address the system property livehome.fixed.ip gives.
	 */
	public static String fixedIp(String ip) {
		return System.getProperty("livehome.fixed.ip", ip);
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
