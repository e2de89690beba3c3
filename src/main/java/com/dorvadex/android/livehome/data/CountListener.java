/*
 * Callback for a count that changed, and for a reset that reports the count held before it.
 */
package com.dorvadex.android.livehome.data;

public interface CountListener {
    void onCountChanged(int count);
    void onCountReset(int countOld);
}
