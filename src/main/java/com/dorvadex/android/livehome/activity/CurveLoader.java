package com.dorvadex.android.livehome.activity;

import com.appliance.product.model.curve.CurveMode;
import com.appliance.product.model.curve.CurvePoint;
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
			Iterator<CurveMode> itCurve = SmartBoxHomeActivity.modeList
					.iterator();
			while (itCurve.hasNext()) {
				CurveMode curve = itCurve.next();
				snapshot = new Snapshot();
				snapshot.title = curve.getTitle();
				snapshot.url = curve.getUrl();
				snapshot.author = curve.getAuthor();
				ArrayList<CurvePoint> points = curve.getPoints();
				Iterator<CurvePoint> it = points.iterator();
				while (it.hasNext()) {
					CurvePoint point = it.next();
					Double child = Double.parseDouble(point.getChildValue());
					Double link = Double.parseDouble(point.getLinkValue());
					snapshot.children.add(child);
					snapshot.links.add(link);
				}
				if (curveLoaded >= 3) {
					try {
						SmartBoxHomeActivity.smartBoxApi
								.deleteCurve(snapshot.url);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} else {
					SmartBoxSetActivity.bindCurveButton(
							activity,
							snapshot,
							curveLoaded == 0 ? activity.curveButton1
									: curveLoaded == 1 ? activity.curveButton2
											: activity.curveButton3);
					curveLoaded++;
				}
			}
			for (int i = 0; i < 3 - curveLoaded; i++) {
				activity.loadingFlag = false;
				SmartBoxSetActivity.refreshCurveButton(
						activity,
						curveLoaded + i == 0 ? activity.curveButton1
								: curveLoaded + i == 1 ? activity.curveButton2
										: activity.curveButton3, false);
				activity.onCurvesLoaded();
			}
		}
	}
}
