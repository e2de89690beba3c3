package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.data.Snapshot;

class CurveUiRefresher implements Runnable {
	final CurveUpdateTask parent;
	private final boolean restore;

	CurveUiRefresher(CurveUpdateTask parent, boolean restore) {
		this.parent = parent;
		this.restore = restore;
	}

	@Override
	public void run() {
		if (parent.activity.localMode) {
			parent.activity.onClick(parent.activity.defaultButton);
		} else if (restore) {
			parent.activity.currentButton = parent.activity.pendingButton;
			SmartBoxSetActivity.showSelectedButton(parent.activity,
					parent.activity.currentButton);
			if (parent.activity.currentButton.getTag() instanceof Snapshot) {
				Snapshot snapshotCurrent = (Snapshot) parent.activity.currentButton
						.getTag();
				parent.activity.linksAdapter.setData(snapshotCurrent.links);
				parent.activity.childrenAdapter
						.setData(snapshotCurrent.children);
				parent.activity.snapshot = snapshotCurrent.copy();
			}
		}
	}
}
