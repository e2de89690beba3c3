/*
 * Keeps the dehumidifier's last readings in the "appliance_data" preferences. The setters stage
 * values in memory, save() writes all six under dehumidifier_ keys, and restore() puts stored
 * values back on the setting activity's widgets. Humidity and the ime value are saved but not read
 * back by restore().
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.oem.android.ecold.R;

public class ApplianceDataStore
{
    private String indoorTemp;
    /**
     * One editor is made in the constructor and reused by every save(), hence the lint
     * suppression.
     */
    private SharedPreferences.Editor editor;
    private boolean powerStatus;
    private SharedPreferences prefs;
    private String humidity;
    private String mode;
    private String windSpeed;
    private String imeValue;
    final DehumidifierSettingActivity activity;

    @SuppressLint("CommitPrefEdits")
	public ApplianceDataStore(DehumidifierSettingActivity activity, Context context)
    {
        this.activity = activity;
        prefs = context.getSharedPreferences("appliance_data", 0);
        editor = prefs.edit();
    }

    public void save()
    {
        editor.putString("dehumidifier_indoorTemp", indoorTemp);
        editor.putBoolean("dehumidifier_PowerStatus", powerStatus);
        editor.putString("dehumidifier_humidity", humidity);
        editor.putString("dehumidifier_mode", mode);
        editor.putString("dehumidifier_windSpeed", windSpeed);
        editor.putString("dehumidifier_imeValue", imeValue);
        // commit() writes synchronously, so the caller waits for the disk write.
        editor.commit();
    }

    public void setHumidity(String s)
    {
        humidity = s;
    }

    public void setPowerStatus(boolean flag)
    {
        powerStatus = flag;
    }

    public void restore()
    {
        // Raised only while stored values are applied to the widgets, and lowered after the last
        // one.
        activity.refreshing = true;
        // With nothing stored, the text falls back to 50 followed by the R.string.percent text.
        activity.indoorTempText.setText(prefs.getString("dehumidifier_indoorTemp", (new StringBuilder(String.valueOf(50))).append(activity.getString(R.string.percent)).toString()));
        activity.masterSwitch.setChecked(prefs.getBoolean("dehumidifier_PowerStatus", false));
        activity.runModeText.setText(activity.modeLabel(prefs.getString("dehumidifier_mode", "")));
        activity.windText.setText(activity.windLabel(prefs.getString("dehumidifier_windSpeed", "")));
        activity.timingValueText.setVisibility(View.VISIBLE);
        activity.timingValueText.setText("0.5");
        activity.refreshing = false;
    }

    public void setMode(String s)
    {
        mode = s;
    }

    public void setWindSpeed(String s)
    {
        windSpeed = s;
    }

    public void setImeValue(String s)
    {
        imeValue = s;
    }
}
