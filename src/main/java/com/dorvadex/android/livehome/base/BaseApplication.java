/*
 * Application subclass whose start-up runs the platform onCreate and then writes one info log
 * line.
 */
package com.dorvadex.android.livehome.base;

import android.app.Application;
import android.util.Log;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("BaseApplication", "init baidu push frontia application ...");
    }
}
