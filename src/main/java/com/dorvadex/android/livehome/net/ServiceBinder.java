/*
 * Binder returned from onBind that hands bound callers the SBoxSocketService instance.
 */
package com.dorvadex.android.livehome.net;

import android.os.Binder;

public class ServiceBinder extends Binder {
	final SBoxSocketService service;
	
	public ServiceBinder(SBoxSocketService service) {
		this.service = service;
	}

	public SBoxSocketService getService() {
		return service;
	}
}
