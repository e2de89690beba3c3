package com.dorvadex.android.livehome.activity;

import android.util.Log;
import android.widget.Button;

import com.dorvadex.android.livehome.data.Snapshot;

class SmartBoxRenameTask implements Runnable {

	public void run() {
		Snapshot snapshot = (Snapshot) button.getTag();
		boolean result = false;
		try {
			result = SmartBoxHomeActivity.smartBoxApi.renameMode(snapshot.url,
					activity.newName, snapshot.title);
			Thread.sleep(100L);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("SmartBoxSetActivity", (new StringBuilder("")).append(
					e.getMessage()).toString());
			activity.runOnUiThread(new RenameErrorTask(
					SmartBoxRenameTask.this, button));
		}
		if (!result) {
			return;
		}
		activity.runOnUiThread(new RenameSuccessTask(
				SmartBoxRenameTask.this));
		snapshot.author = activity.newName;
		activity.updateTagState(snapshot, 1);
		activity.pendingSnapshot = null;
		if (activity.chartView != null) {
			activity.chartView.refresh();
			if (updateChart) {
				activity.chartView.updateName(
						snapshot.author, snapshot.url);
			}
		}
		Log.i("SmartBoxSetActivity", (new StringBuilder("修改名称成功,曲线ID:"))
				.append(snapshot.url).append(",newName:")
				.append(snapshot.author).append(",boxID:")
				.append(snapshot.title).toString());
	}

	SmartBoxRenameTask(SmartBoxSetActivity smartBoxSetActivity, Button button, boolean flag) {
		super();
		activity = smartBoxSetActivity;
		this.button = button;
		updateChart = flag;
	}

	final SmartBoxSetActivity activity;
	private final Button button;
	private final boolean updateChart;
}
