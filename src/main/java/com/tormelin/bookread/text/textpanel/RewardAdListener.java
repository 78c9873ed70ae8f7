/*
 * Default AdListener2 that showRewardAds uses when no listener is supplied. On load it shows a
 * hint toast. On reward it writes an expiry record for the captured book and chapter with
 * adRewardTime, which the ReadAdManager has*Ad checks consult through isFresh, then calls
 * BookReadReceiver.sendRequestLayout. An error shows a failure toast with the ad's error message,
 * and the other callbacks do nothing.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.R;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener2;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.ResourceUtil;

class RewardAdListener implements AdListener2 {
    final ReadAdManager owner;
    final ExpiryMarkerBase recordStore;
    final String bookId;
    final int chapterIndex;
    /**
     * Taken from Response_32010.adRewardTime by showRewardAds and passed unchanged to saveExpiry.
     */
    final long adRewardTime;

    RewardAdListener(ReadAdManager owner, ExpiryMarkerBase recordStore, String bookId, int chapterIndex, long adRewardTime) {
        this.owner = owner;
        this.recordStore = recordStore;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.adRewardTime = adRewardTime;
    }

    @Override
    public void onAdLoaded(AdSdkType adSdkType, AdType adType, String appId, String positionId) {
        ToastUtil.show(R.string.hint_reward_vedio);
    }

    @Override
    public void onAdReward(AdSdkType adSdkType, AdType adType, String appId, String positionId) {
        // With no store the success toast is skipped, but sendRequestLayout below still runs.
        if (recordStore != null) {
            recordStore.saveExpiry(bookId, chapterIndex, adRewardTime);
            ToastUtil.showSuccess(R.string.hint_reward_success);
        }
        BookReadReceiver.sendRequestLayout();
    }

    @Override
    public void onAdError(AdvertiseError adError) {
        ToastUtil.show(ResourceUtil.getString(R.string.fail_to_reward_vedio) + ":" + adError.errorMessage);
    }

    @Override
    public void onAdShow(AdSdkType adSdkType, AdType adType, String appId, String positionId) {

    }

    @Override
    public void onAdClick(AdSdkType adSdkType, AdType adType, String appId, String positionId) {

    }

    @Override
    public void onAdClose(AdSdkType adSdkType, AdType adType, String appId, String positionId) {

    }

    @Override
    public void onAdComplete(AdSdkType adSdkType, AdType adType, String appId, String positionId) {

    }
}
