package com.dorvadex.android.livehome.view;

/**
 * Change listener of a TimeWheelView; the same callback as OnWheelChangedListener.
 */
public interface TimeWheelChangeListener extends OnWheelChangedListener {
}
