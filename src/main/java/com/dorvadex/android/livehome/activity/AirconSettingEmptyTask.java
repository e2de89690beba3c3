package com.dorvadex.android.livehome.activity;

/**
 * Runnable whose run does nothing; it only holds the activity.
 */
class AirconSettingEmptyTask implements Runnable {
    AirconSettingEmptyTask(AirconSettingActivity airconsetting) {
        this.activity = airconsetting;
    }

    public void run() {
    }

    final AirconSettingActivity activity;
}
