package com.dorvadex.android.livehome.linechart.core;

/**
 * Where a label sits against its line.
 */
public enum LabelPosition {
	TOP
}
