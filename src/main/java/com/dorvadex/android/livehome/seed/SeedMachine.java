/*
 * Creates a SeedMachineLogic and installs it as the inherited logic, keeping its own reference as
 * well.
 */
package com.dorvadex.android.livehome.seed;

import com.dorvadex.android.livehome.control.DevicesController;

public class SeedMachine extends DevicesController {
	private SeedMachineLogic machine = null;
	
	public SeedMachine(){
		machine = new SeedMachineLogic();
		logic = machine;
	}
}
