package com.dorvadex.android.livehome.view;

/**
 * Timer lengths in hours. hourValues fills the purifier's clock wheel (1 to 24); hours labels the
 * dehumidifier's, whose wheel shows TimeOptions.values, so it is that same array.
 */
public class HourOptions {
	public static String[] hourValues = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
			"12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24" };

	public static String[] hours = TimeOptions.values;
}
