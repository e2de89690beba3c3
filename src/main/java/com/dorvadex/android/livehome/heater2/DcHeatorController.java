/*
 * Sets up a device controller backed by a new DcHeatorLogic, stored both locally and as the base
 * logic.
 */
package com.dorvadex.android.livehome.heater2;

import com.dorvadex.android.livehome.control.DevicesController;

public class DcHeatorController extends DevicesController {
    private DcHeatorLogic logic3 = null;

    public DcHeatorController() {
        super();
        logic3 = new DcHeatorLogic();
        logic = logic3;
    }
}
