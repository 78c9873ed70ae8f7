/*
 * Ad result listener for one ReadAdView. A successful load does nothing. A load error puts the
 * default ad background back on the view's container, which ReadAdView.rotateAds clears before it
 * shows ads.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.os.CompatHelper;

class AdLoadListener implements AdListener {

    final ReadAdView adView;

    AdLoadListener(ReadAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onAdLoaded(
            AdSdkType sdk,
            AdType type,
            String standard,
            String gdsId) {
    }

    @Override
    public void onAdError(AdvertiseError adError) {
        CompatHelper.setBackgroundRes(adView.container, R.drawable.read_ad_default_bg);
    }
}
