/*
 * Describes a 23-slot device model named "SEEDStat" and parses its AT replies. Each reply goes to
 * the parent parser first, and this class reads a "+NAME:values" reply itself only when that parse
 * returns false.
 */
package com.dorvadex.android.livehome.seed;

import android.util.Log;

import com.dorvadex.android.livehome.control.HisenseDeviceLogic;

public class SeedMachineLogic extends HisenseDeviceLogic {

	public boolean ready = true;
	public boolean paused = false;
	
	/**
	 * Every value slot starts at 0 and every status string at "0"; functionEnabled is sized to
	 * statusCount and left at Java's default zeros.
	 */
	public SeedMachineLogic(){
		modelName = "SEEDStat";
		statusCount = 23;
		functionQueryName = "";
		address = 1;
		deviceType = 40;
		functionValues = new int[statusCount];
		for (int i = 0; i < functionValues.length; i++) {
			functionValues[i] = 0;
		}
		functionEnabled = new int[statusCount];
		statusList = new String[statusCount];
		for (int i = 0; i < statusList.length; i++) {
			statusList[i] = "0";
		}
	}
	
	@Override
	public boolean parseAtCommand(String result) {
		if (result != null) {
			Log.i("SeedMachine", "SeedMachineControlLogic parseAtCommand  result=" + result);

			if (super.parseAtCommand(result)) {
				return true;
			} else {

				int beginIndex = result.indexOf("+");
				if (-1 != beginIndex) {

					int colonIndex = result.indexOf(":");
					if (-1 != colonIndex) {
						String cmdType = result.substring(beginIndex + 1,
								colonIndex);
						String resultStr = result.substring(colonIndex + 1);

						String[] resultArray = resultStr.split(",");

						String handledResult = "SUCCEED";
						String errorCode = "0";

						// These are set before the value check. An ERROR reply overwrites them
						// again, and an unrecognized command keeps "SUCCEED" while the method
						// returns false.
						lastResult = handledResult;
						lastCode = errorCode;
						lastCommand = cmdType;

						// handle result
						String temp = resultArray[0];

						// Example: "+SEEDStat:ERROR\r\n" gives cmdType "SEEDStat" and temp
						// "ERROR", so the ERROR branch is taken before the SEEDStat one.
						temp = temp.replace("\r\n", "");
						if ("ERROR".equals(temp)) {
							Log.i("SeedMachine", "SeedMachineControlLogic parseAtCommand   ERROR result="+result);
							lastResult = "ERROR";
							lastCode = "0";
							return true;
						} else if ("SEEDStat".equals(cmdType)) {
							// A SEEDStat reply returns true without its values being stored in
							// functionValues or statusList.
							Log.i("SeedMachine", "SeedMachineControlLogic parseAtCommand SEEDStat result=" + result);
							return true;
						}

					}
				}
			}
		}
		return false;
	}
	
}
