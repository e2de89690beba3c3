/*
 * Turns humidity dial progress into messages for the activity's UI handler. Each intermediate
 * value goes out as what 82 with key "humidity_temp", and the completed value as what 83 with key
 * "humidity_temp_text". A new Message and Bundle are built on every call.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Message;

import com.dorvadex.android.livehome.data.ProgressListener;

class HumidityCallbackListener implements ProgressListener
{
    final DehumidifierSettingActivity activity;

    HumidityCallbackListener(DehumidifierSettingActivity dehumidifiersettingactivity)
    {
        activity = dehumidifiersettingactivity;
    }

    public void onProgress(int i)
    {
        Message message = new Message();
        message.what = 82;
        Bundle bundle = new Bundle();
        bundle.putInt("humidity_temp", i);
        message.setData(bundle);
        activity.uiHandler.sendMessage(message);
    }

    public void onComplete(int i)
    {
        Message message = new Message();
        message.what = 83;
        Bundle bundle = new Bundle();
        bundle.putInt("humidity_temp_text", i);
        message.setData(bundle);
        activity.uiHandler.sendMessage(message);
    }
}
