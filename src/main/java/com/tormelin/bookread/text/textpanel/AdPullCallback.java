/*
 * Receives the reply to the reward-ad request that ReadAdManager.fetchRewardAd starts, and hides
 * the waiting indicator that fetchRewardAd showed, on both the data path and the error path. A
 * reply whose resultState is 10000 goes to owner.showRewardAds with the original chapter and
 * listener. Any other state shows a failure toast, and debug builds still show the ads from that
 * reply. A network error only shows the toast.
 */
package com.tormelin.bookread.text.textpanel;

import android.view.ViewGroup;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.advertise.AdListener2;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class AdPullCallback implements DataPullListener {
    final ReadAdManager owner;
    final ViewGroup container;
    final BookChapterInfo chapterInfo;
    /**
     * Passed unchanged to showRewardAds; null there makes the owner fall back to its default
     * RewardAdListener.
     */
    final AdListener2 listener;

    AdPullCallback(ReadAdManager owner, ViewGroup container, BookChapterInfo chapterInfo, AdListener2 listener) {
        this.owner = owner;
        this.container = container;
        this.chapterInfo = chapterInfo;
        this.listener = listener;
    }

    @Override
    public void onPulled(int protocol, Object data, DataPullover.PullResult pullResult) {
        // The cast assumes the puller was asked for Response_32010, as fetchRewardAd does; any
        // other payload type throws ClassCastException.
        handlePullResult(protocol, (ProtocolData.Response_32010) data, pullResult);
    }

    public void handlePullResult(int protocol, final ProtocolData.Response_32010 response, DataPullover.PullResult pullResult) {
        // The instanceof check guards the cast, so a container outside a BaseActivity simply skips
        // hiding the indicator.
        if (container.getContext() instanceof BaseActivity) {
            ((BaseActivity) container.getContext()).hideWaiting();
        }

        if (response.resultState == 10000) {
            owner.showRewardAds(chapterInfo, response,listener);
        } else {
            if (AppConfig.DEBUG) {
                // 调试模式下请求失败也展示广告
                owner.showRewardAds(chapterInfo, response,listener);
            }
            ToastUtil.show(R.string.fail_to_reward_vedio);
        }
    }

    @Override
    public void onError(int protocol, int netErrorCode, DataPullover.PullResult pullResult) {
        ToastUtil.show(R.string.fail_to_reward_vedio);
        if (container.getContext() instanceof BaseActivity) {
            ((BaseActivity) container.getContext()).hideWaiting();
        }
    }
}
