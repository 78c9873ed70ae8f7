/*
 * Reports an activation from a background thread: run builds a query string of action=1, the app's
 * package name as appid, the given user id, an empty mac and the device advertising id, then sends
 * it with NetworkRequests.sendSignedRequest. Any exception is printed and the thread simply ends.
 */
package com.tormelin.home;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.DeviceUtil;
import com.tormelin.webbook.NetworkRequests;

/**
 * 激活上报线程
 */

class ActivationReportThread extends Thread
{

    final Changdu owner;

    final long userId;

    ActivationReportThread(Changdu activity, long id)
    {
        this.owner = activity;

        this.userId = id;
    }

    @Override
    public void run()
    {
        try
        {
            String url = "";
            String mid = "";
            url += "action=1";
            url += "&appid=" + ApplicationInit.appContext.getPackageName();
            url += "&userid=" + userId;
            mid += "&mac=";
            mid += "&idfa=" + DeviceUtil.getAdvertisingId(ApplicationInit.appContext);
            NetworkRequests.sendSignedRequest(url + mid);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
