/*
 * Turns the home activity's static mode list into Snapshots and fills the three mode buttons in
 * list order. Curves beyond the third are deleted on the server, and each empty button gets a new
 * curve saved. Nothing happens until both the API and the list exist.
 */
package com.dorvadex.android.livehome.activity;

import com.home.sdk.data.bean.CurvePoint;
import com.home.sdk.data.bean.CustomMode;
import com.dorvadex.android.livehome.data.Snapshot;

import java.util.ArrayList;
import java.util.Iterator;

//启动加载曲线列表
class CurveLoader implements Runnable {
	final SmartBoxSetActivity activity;

	CurveLoader(SmartBoxSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (SmartBoxHomeActivity.smartBoxApi != null
				&& SmartBoxHomeActivity.modeList != null) {
			int curveLoaded = 0;
			Snapshot snapshot;
			Iterator<CustomMode> itCurve = SmartBoxHomeActivity.modeList
					.iterator();
			while (itCurve.hasNext()) {
				CustomMode curve = itCurve.next();
				snapshot = new Snapshot();
				snapshot.title = curve.getBoxId();
				snapshot.url = curve.getModeId();
				snapshot.author = curve.getName();
				ArrayList<CurvePoint> points = curve.getPoints();
				Iterator<CurvePoint> it = points.iterator();
				while (it.hasNext()) {
					CurvePoint point = it.next();
					// A non-numeric temperature or humidity throws out of run, and the remaining
					// curves are skipped.
					Double child = Double.parseDouble(point.getTemperature());
					Double link = Double.parseDouble(point.getHumidity());
					snapshot.children.add(child);
					snapshot.links.add(link);
				}
				// Curves after the third are deleted; a failed delete is only printed.
				if (curveLoaded >= 3) {
					try {
						SmartBoxHomeActivity.smartBoxApi
								.deleteCurve(snapshot.url);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} else {
					activity.postCurve(
							snapshot,
							curveLoaded == 0 ? activity.mode1Button
									: curveLoaded == 1 ? activity.mode2Button
											: activity.mode3Button);
					curveLoaded++;
				}
			}
			// Saves a curve for each button left empty: with two curves loaded the loop runs once
			// and saves mode3Button.
			for (int i = 0; i < 3 - curveLoaded; i++) {
				activity.saveCurve(
						curveLoaded + i == 0 ? activity.mode1Button
								: curveLoaded + i == 1 ? activity.mode2Button
										: activity.mode3Button, false);
			}
		}
	}
}
