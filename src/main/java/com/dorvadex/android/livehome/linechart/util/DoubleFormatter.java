/*
 * Callback that turns a Double into display text.
 */
package com.dorvadex.android.livehome.linechart.util;

public interface DoubleFormatter {
	public String format(Double value);
}
