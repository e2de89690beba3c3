package com.dorvadex.android.livehome.hisense;

public class ProtocolNative {
	
	static {
		System.loadLibrary("hisense");
	}
	
	/**
	 * 根据通讯协议生成AT指令
	 * @param cmdNative 待处理AT指令
	 * @param DeviceType 设备类型
	 * @param DevicesAddress 设备地址
	 * @param Gn 0xFE
	 * @param J 重复帧数量
	 * @return String
	 */
	public static native String buildPara(String cmdNative, int DeviceType, int DevicesAddress, int Gn, int J);
	
	/**
	 * 从设备端回码中提取执行结果
	 * @param cmdNative 设备端回码
	 * @param mDevType 设备类型
	 * @return String
	 */
	public static native String parsePara(String cmdNative, int mDevType);
	
	/**
	 * 从设备端回码中提取设备地址
	 * @param cmdNative 设备端回码
	 * @return String
	 */
	public static native String getDeviceAddress(String cmdNative);
	
}
