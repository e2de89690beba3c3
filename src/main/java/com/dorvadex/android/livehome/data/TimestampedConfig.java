/*
 * Item that records its creation time as text in the pattern yyyy-MM-dd HH:mm:ss, using the
 * default time zone.
 */
package com.dorvadex.android.livehome.data;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampedConfig extends BaseItem {
    private static int MAX_RETRIES = 3;
    private static int DEFAULT_LEVEL = 1;
    private static int DEFAULT_MODE = 0;
    private int retryCount = 0;
    private String createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
}
