package com.dorvadex.android.livehome.activity;

import android.view.View;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.data.Snapshot;

class SmartBoxSetConfirmClickListener implements View.OnClickListener {
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_box_mode_switch_confirm_ok:
			activity.confirmAction(view, finishWhenDone, switchMode);
			return;
			
		case R.id.delete_box_mode_switch_confirm_cancel:
			Snapshot snapshot1 = (Snapshot) activity.currentView.getTag();
			if (snapshot1 != null && activity.snapshot != null) {
				snapshot1.links = activity.snapshot.links;
				snapshot1.children = activity.snapshot.children;
				activity.linksEditor.setData(activity.snapshot.links);
				activity.childrenEditor.setData(activity.snapshot.children);
			}
			activity.editing = false;
			if (finishWhenDone) {
				activity.finish();
			}
			if (switchMode) {
				if (activity.currentView != activity.defaultView) {
					activity.currentView = activity.defaultView;
					activity.switchToView(activity.currentView);
					Snapshot snapshot2 = (Snapshot) activity.currentView.getTag();
					activity.linksEditor
							.setData(snapshot2.links);
					activity.childrenEditor
							.setData(snapshot2.children);
					activity.snapshot = snapshot2.copy();
				}
			} else {
				activity.setSnapshot(activity.pendingSnapshot);
			}
			break;
		}
	}

	SmartBoxSetConfirmClickListener(SmartBoxSetActivity smartboxsetactivity, View view,
			boolean finishWhenDone, boolean switchMode) {
		activity = smartboxsetactivity;
		this.view = view;
		this.finishWhenDone = finishWhenDone;
		this.switchMode = switchMode;
	}

	private final View view;
	private final boolean finishWhenDone;
	private final boolean switchMode;
	final SmartBoxSetActivity activity;
	
}
