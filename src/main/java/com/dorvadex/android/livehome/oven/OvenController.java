package com.dorvadex.android.livehome.oven;

import com.dorvadex.android.livehome.control.DevicesController;

/**
 * Oven (type 39): the base controller does the work; DevicesController sends its frames
 * repeated (retryCount) on the CDN path.
 */
public class OvenController extends DevicesController {
}
