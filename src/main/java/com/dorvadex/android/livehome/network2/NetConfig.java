/*
 * Holds network settings as static fields shared across the app, plus a 4-byte header that the
 * static initializer fills before any field of the class is read.
 */
package com.dorvadex.android.livehome.network2;

/**
 * Central place to hold network configurations
 */
public class NetConfig {

	public static  int bufferSize = 40;
	public static  int retryCount = 10;
	public static  int protocolVersion = 1;
	public static  int heartbeatInterval = 110;

	//watermark 
	public static  byte[] header;
	public static  int port = 8080; 


	static{     
        header = new byte[4];
        header[0] = (byte) 0xE5;
        header[1] = (byte) 0x00;
        header[2] = (byte) 0x00;
        header[3] = (byte)0x00;
    }

	private boolean jpegStream = false; 
	
	private String deviceId = "";
		
	private String deviceName = "";

}
