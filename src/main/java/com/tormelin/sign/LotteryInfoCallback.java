/*
 * Handles the reply that lists lottery prizes and today's lottery eligibility for SignActivity.
 * Every reply hides the waiting indicator and toasts the server message, whatever its state. A
 * successful reply fills the prize list, sets the lottery button's tag, enabled state and label,
 * and shows or hides the award-record view. A request error toasts a generic network message
 * instead and leaves the button untouched.
 */
package com.tormelin.sign;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class LotteryInfoCallback implements DataPullListener {

    final SignActivity activity;
    /**
     * Copied onto the lottery button on each successful reply, so code that later reads the
     * button's tag gets this value.
     */
    final String tag;

    LotteryInfoCallback(SignActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onPulled(int nProtocol, Object data, DataPullover.PullResult result) {
        // The data must be a Response_40048; any other type makes this cast throw.
        handleLotteryInfo(nProtocol, (ProtocolData.Response_40048) data, result);
    }

    /*
     * 返回对象数据业务处理
     */
    public void handleLotteryInfo(int nProtocol,
            ProtocolData.Response_40048 response, DataPullover.PullResult result) {
        activity.hideWaiting();
        ToastUtil.showToast(response.errMsg);
        if (response.resultState == 10000) {
            activity.showLotteryItems(response.items);
            
            // The button ends up enabled only when the server allows a draw and none was used
            // today: canLottery true with lotteryed true gives false, and the label switches to
            // the already-drawn text.
            boolean canLottery = true;
            
            // 判断今天的抽奖次数够不够
            canLottery &= response.canLottery;

            // 判断今天抽奖次数有没有使用
            canLottery &= !response.lotteryed;
            // 更新状态
            activity.lotteryButton.setTag(tag);
            activity.lotteryButton.setEnabled(canLottery);
            activity.lotteryButton.setText(response.lotteryed ? R.string.lottery_has_btn: R.string.lottery_btn);
            
            // 更新中奖记录
            if(TextUtils.isEmpty(response.awardLog)) {
                activity.resultDetailView.setVisibility(View.GONE);
            } else {
                activity.resultDetailView.setVisibility(View.VISIBLE);
            }
            // The award log is kept as the tag even when it is empty or null, so whatever reads
            // this tag must handle that case.
            activity.resultDetailView.setTag(response.awardLog);

        }
    }

    /*
     * 返回错误状态给用户
     */
    @Override
    public void onError(int nProtocol, int nErrCode, DataPullover.PullResult result) {
        Log.e("UserMessageActivity", "pullNdData 40048 error:"
                + nErrCode);
        ToastUtil.showToast(R.string.network_request_error);
        activity.hideWaiting();
    }

}
