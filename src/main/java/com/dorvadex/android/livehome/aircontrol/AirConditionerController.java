/*
 * Wraps one AirConditionState for the controller framework: handleResponse lets the base
 * controller try each reply first and hands unclaimed ones to the state's parser, notifying the
 * listener on success, while queryStatus builds the query line and sends it on a new thread
 * through CommandSender, whose reply comes back through handleResponse.
 */
package com.dorvadex.android.livehome.aircontrol;

import android.util.Log;

import com.dorvadex.android.livehome.control.DevicesController;

public class AirConditionerController extends DevicesController {
	private AirConditionState state = null;
	private boolean linked = false;

	public AirConditionerController() {
		this.state = new AirConditionState();
		// The inherited logic field refers to the same object, so code using it sees this
		// controller's state.
		this.logic = this.state;
	}

	@Override
	public boolean isLinkReady() {
		if (this.state != null) {
			return this.state.consumeChangeFlag();
		}
		return false;
	}

	@Override
	public boolean handleResponse(String rsp) {
		boolean r = super.handleResponse(rsp);
		if (!r && this.state != null) {
			r = this.state.parseAtCommand(rsp);
			Log.e("ParseResult", "bresult=" + r);
			if (r) {
				notifyListener();
			}
		}
		return r;
	}

	@Override
	public void setDeviceId(String id) {
		if (this.state != null) {
			this.state.setDeviceId(id);
		}
	}

	@Override
	public String getDeviceId() {
		if (this.state != null) {
			return this.state.getDeviceId();
		}
		return "";
	}

	@Override
	public void queryStatus(boolean force) {
		if (this.state != null) {
			String str = this.state.buildCommand();
			if ((str != null) && (this.listener != null)) {
				Thread t = new Thread(new CommandSender(this, str));
				t.start();
			}
		}
	}
}
