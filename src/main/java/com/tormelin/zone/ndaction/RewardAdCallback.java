/*
 * Ad listener for a rewarded advertisement started by LoadRewardAdvertiseNdAction. Showing the ad
 * and failing to load it only produce toasts. When the reward is earned, every entry of
 * extraParams becomes a request parameter of protocol 32013. That request is pulled through a
 * DataPullover on the main looper, and RewardResultCallback handles the answer as a
 * Response_32012. Loaded, complete, click and close events do nothing.
 */
package com.tormelin.zone.ndaction;

import android.os.Looper;

import com.tormelin.R;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener2;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_32012;
import com.tormelin.util.ResourceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class RewardAdCallback implements AdListener2 {

    final LoadRewardAdvertiseNdAction action;
    /**
     * Raw map. Keys are read back as String and each value's toString() is sent, so a non-String
     * key or a null value throws in onAdReward.
     */
    final HashMap extraParams;
    /**
     * Handler that RewardResultCallback feeds the new coin count to; may be null.
     */
    final NdActionHandler handler;

    RewardAdCallback(LoadRewardAdvertiseNdAction action, HashMap extraParams, NdActionHandler handler) {
        this.action = action;
        this.extraParams = extraParams;
        this.handler = handler;
    }

    @Override
    public void onAdLoaded(AdSdkType sdkType, AdType adType, String appId, String positionId) {
    }

    @Override
    public void onAdShow(AdSdkType sdkType, AdType adType, String adSpaceId, String position) {
        ToastUtil.show(R.string.hint_reward_vedio);
    }

    @Override
    public void onAdError(AdvertiseError error) {
        // The localized failure text is followed by a colon and the SDK's error message.
        ToastUtil.show(ResourceUtil.getString(R.string.fail_to_reward_vedio) + ":" + error.errorMessage);
    }

    @Override
    public void onAdComplete(AdSdkType sdkType, AdType adType, String adSpaceId, String position) {

    }

    @Override
    public void onAdReward(AdSdkType sdkType, AdType adType, String adSpaceId, String position) {
        //请求服务端更新奖励
        NetWriter netWriter = new NetWriter();

        // With an empty map the request carries no extra parameters.
        if (!extraParams.isEmpty()) {
            Set keySet = extraParams.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                Object value = extraParams.get(next);
                netWriter.append(next, value.toString());
            }
        }
        String protocol = netWriter.url(32013);

        DataPullover pullover = new DataPullover(
                Looper.getMainLooper());

        // The response is parsed into Response_32012 and handed to a new RewardResultCallback,
        // which reaches the handler through this listener.
        pullover.pullData(DataPullover.Protocol.ACT, 32013,
                protocol, Response_32012.class, null,
                null, new RewardResultCallback(this), true);
    }

    @Override
    public void onAdClick(AdSdkType sdkType, AdType adType, String adSpaceId, String position) {

    }

    @Override
    public void onAdClose(AdSdkType sdkType, AdType adType, String adSpaceId, String position) {

    }
}
