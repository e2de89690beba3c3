/*
 * Singleton that reports whether the device's Android API level is at least Honeycomb.
 */
package com.dorvadex.android.livehome.linechart.util;

import android.os.Build;

public class ApiLevelChecker {
    private static ApiLevelChecker instance = null;

    public static synchronized ApiLevelChecker getInstance() {
        if (instance == null) {
            instance = new ApiLevelChecker();
        }

        return instance;
    }

    /**
     * True on API level 11 (Honeycomb) and every later release.
     */
    public boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
