package com.dorvadex.android.livehome.view;

/**
 * Drag start/end listener of a TimeWheelView; the same callbacks as OnWheelScrollListener.
 */
public interface TimeWheelDragListener extends OnWheelScrollListener {
}
