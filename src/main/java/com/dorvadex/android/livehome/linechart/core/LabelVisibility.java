package com.dorvadex.android.livehome.linechart.core;

/**
 * How the points of a series (or a reference line) are marked.
 */
public enum LabelVisibility {
	HIDE, DOT, RING, PRISMATIC
}
