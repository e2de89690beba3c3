/*
 * Background loader for PurifySettingActivity that opens a server session with the stored account
 * and password. For box appliances it fetches the product model string and parses it into
 * functionList, which a later JHZD reply loads into the controller. Errors are printed and
 * skipped.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.smartbox.ApplianceParser;
import com.dorvadex.android.livehome.smartbox.SelfTestReporter;
import com.dorvadex.android.livehome.smartbox.UserSession;

class PurifyServerLoader
        implements Runnable
{
    final PurifySettingActivity activity;

    PurifyServerLoader(PurifySettingActivity paramPurifySettingActivity)
    {
        this.activity = paramPurifySettingActivity;
    }

    @Override
    public void run()
    {
        try
        {
            this.activity.deviceSession = UserSession.init(this.activity.dataLoader.getAccount(), this.activity.dataLoader.getPassword(), "http://portal.example:6819/PortalServer/Server");
            if (this.activity.isFromBox == true)
            {
                this.activity.pendingTag = this.activity.deviceSession.getProductModel(this.activity.boxApplianceId);
                this.activity.functionList = ApplianceParser.parse(this.activity.pendingTag);
                Log.d("Purifysetting", "Get appliances function from server : " + this.activity.functionList+",preCode = "+this.activity.pendingTag);
            }
        }
        catch (Throwable localThrowable)
        {
            localThrowable.printStackTrace();
        }
        // This runs even when the session failed; PurifyWarningPushTask sends its reports only
        // while this is non-null.
        if (this.activity.connectionInfo == null)
            this.activity.connectionInfo = new SelfTestReporter(this.activity.dataLoader.getAccount(), this.activity.dataLoader.getAccount());
    }
}
