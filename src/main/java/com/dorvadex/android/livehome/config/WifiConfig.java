/*
 * Configures device logic for address 0x91 and model "WFATYPE" with one status level, whose single
 * status starts as "0".
 */
package com.dorvadex.android.livehome.config;

import com.dorvadex.android.livehome.control.DeviceLogic;

public class WifiConfig extends DeviceLogic {

	private final int level = 1;// 当前级别状态数

	public WifiConfig() {
		super();
		this.address = 0x91;// 设备地址(必修根据实际情况进行修改)
		this.statusCount = level << 0;// 每级状态个数
		this.modelName = "WFATYPE";// 当前设备型号
		// 以下什么都不改
		// 初始化状态
		statusList = new String[level];
		// 初始化各级状态的值
		for (int i = 0; i < level; ++i) {
			statusList[i] = "0";
		}
	}

}
