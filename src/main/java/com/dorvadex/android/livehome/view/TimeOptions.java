package com.dorvadex.android.livehome.view;

/**
 * Timer lengths in hours of the dehumidifier's clock wheel: half hours up to 10, then whole hours
 * up to 24 (34 entries). The chosen entry is sent with an "h" after it.
 */
public class TimeOptions {
	public static String[] values = { "0.5", "1", "1.5", "2", "2.5", "3", "3.5", "4", "4.5", "5",
			"5.5", "6", "6.5", "7", "7.5", "8", "8.5", "9", "9.5", "10", "11", "12", "13", "14", "15",
			"16", "17", "18", "19", "20", "21", "22", "23", "24" };
}
