/*
 * Builds a controller whose logic is a new WifiConfig, held in both the config field and the
 * inherited logic field, so both refer to one object.
 */
package com.dorvadex.android.livehome.smartpot;

import com.dorvadex.android.livehome.config.WifiConfig;
import com.dorvadex.android.livehome.control.DevicesController;
import com.dorvadex.android.livehome.control.DevicesControl;

public class SmartPotController extends DevicesController implements DevicesControl {

	private final int code = 0x91;

	// 所有设置
	private WifiConfig config = null;

	public SmartPotController() {
		super();
		config = new WifiConfig();
		logic = config;
	}

}
