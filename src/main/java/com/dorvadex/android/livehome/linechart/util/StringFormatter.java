/*
 * Callback that turns a String into display text.
 */
package com.dorvadex.android.livehome.linechart.util;

public interface StringFormatter {
	public String format(String value);
}
