/*
 * Forwards Tencent banner SDK events to the app's AdListener, tagging each with TENCENT, BANNER
 * and the stored app and position ids.
 */
package com.tormelin.advertise.tencent;

import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseError;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.comm.util.AdError;

final class BannerAdListener extends AbstractBannerADListener {
  final String posId;
  final String appId;
  final AdListener callback;
  /**
   * Set on the first reported exposure so onAdShow fires at most once per listener; it stays false
   * while callback is not an AdInteractionListener.
   */
  boolean exposed = false;

  BannerAdListener(String appId, String posId, AdListener callback) {
    this.appId = appId;
    this.posId = posId;
    this.callback = callback;
  }

  /**
   * callback must be non-null here and in onADReceiv, which call it unchecked; clicks and
   * exposures reach it only when it is an AdInteractionListener.
   */
  @Override
  public void onNoAD(AdError adError) {
    AdvertiseError error = new AdvertiseError(AdSdkType.TENCENT, AdType.BANNER, appId, posId,
        adError.getErrorCode(), adError.getErrorMsg());
    callback.onAdError(error);
  }

  @Override
  public void onADExposure() {
    if (!exposed) {
      if (callback instanceof AdInteractionListener) {
        ((AdInteractionListener) callback).onAdShow(AdSdkType.TENCENT, AdType.BANNER, appId, posId);
        exposed = true;
      }
    }
  }

  @Override
  public void onADClicked() {
    if (callback instanceof AdInteractionListener) {
      ((AdInteractionListener) callback).onAdClick(AdSdkType.TENCENT, AdType.BANNER, appId, posId);
    }
  }

  @Override
  public void onADReceiv() {
    callback.onAdLoaded(AdSdkType.TENCENT, AdType.BANNER, appId, posId);
  }
}
