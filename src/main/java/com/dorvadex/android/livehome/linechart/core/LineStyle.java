package com.dorvadex.android.livehome.linechart.core;

/**
 * Stroke of a line: solid, dotted or dashed.
 */
public enum LineStyle {
	SOLID, DOT, DASH
}
