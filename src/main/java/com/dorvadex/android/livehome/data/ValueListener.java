/*
 * Callback for a value that changed, and for a reset that reports the previous value.
 */
package com.dorvadex.android.livehome.data;

public interface ValueListener {
    void onValueChanged(int value);
    void onValueReset(int oldValue);
}
