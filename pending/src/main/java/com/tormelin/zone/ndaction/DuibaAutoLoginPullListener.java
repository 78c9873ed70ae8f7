/*
 * Handles the server reply to an auto-login request. On any outcome it first hides the waiting
 * indicator, but only when the held activity is a BaseActivity. A reply whose resultState is 10000
 * opens CreditActivity with fixed navigation and title colours and the URL the server returned. A
 * null reply, any other state or an error callback all end in the same network-error toast. The
 * activity given at construction is used both to hide the indicator and to start the next screen.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.CreditActivity;

/** 兌吧 */
class DuibaAutoLoginPullListener
  implements DataPullListener
{

    final TurnToDuibaAction owner;
    final Activity activity;

    DuibaAutoLoginPullListener(TurnToDuibaAction turntoduibaaction, Activity activity1)
    {
        super();
        owner = turntoduibaaction;
        activity = activity1;
    }

    @Override
    public void onPulled(int i, Object obj, DataPullover.PullResult pullresult)
    {
        // The cast is unchecked, so this listener must only be registered for a request that
        // yields GetDuibaAutoLoginResponse; any other type throws ClassCastException here.
        handleResponse(i, (ProtocolData.GetDuibaAutoLoginResponse)obj, pullresult);
    }

    public void handleResponse(int i, ProtocolData.GetDuibaAutoLoginResponse getduibaautologinresponse, DataPullover.PullResult pullresult)
    {
        if(activity != null && (activity instanceof BaseActivity))
            ((BaseActivity)activity).hideWaiting();
        if(getduibaautologinresponse != null && getduibaautologinresponse.resultState == 10000)
        {
            Intent intent = new Intent();
            intent.setClass(activity, CreditActivity.class);
            intent.putExtra("navColor", "#0f83d0");
            intent.putExtra("titleColor", "#fafafa");
            intent.putExtra("url", getduibaautologinresponse.url);
            activity.startActivity(intent);
        } else
        {
            ToastUtil.showRes(R.string.network_request_error);
        }
    }

    @Override
    public void onError(int i, int j, DataPullover.PullResult pullresult)
    {
        if(activity != null && (activity instanceof BaseActivity))
            ((BaseActivity)activity).hideWaiting();
        ToastUtil.showRes(R.string.network_request_error);
    }
}
