package com.dorvadex.android.livehome.view;

import java.util.ArrayList;

import android.app.Activity;

/**
 * The open screens that go away together when the user signs in again: finishAll() finishes
 * every registered activity and empties the list.
 */
public class ActivityRegistry {
	private static ActivityRegistry instance = null;
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityRegistry getInstance() {
		if (instance == null) {
			instance = new ActivityRegistry();
		}
		return instance;
	}

	public synchronized void register(Activity activity) {
		activities.add(activity);
	}

	public void addActivity(Activity activity) {
		register(activity);
	}

	public synchronized void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public void clear() {
		finishAll();
	}
}
