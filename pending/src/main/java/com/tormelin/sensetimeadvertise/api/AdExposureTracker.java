/*
 * Reports an ad's show tracking (type 2) through the owning view's trackEvent when onShown fires;
 * showAd stores one as the ad view's tag.
 */
package com.tormelin.sensetimeadvertise.api;

import com.tormelin.advertise.AdShowCallback;
import com.tormelin.sensetimeadvertise.bean.ContentData;

class AdExposureTracker implements AdShowCallback {
    final AdViewBase outer;
    final ContentData content;

    AdExposureTracker(AdViewBase aavb, ContentData $data) {
        outer = aavb;
        content = $data;
    }

    @Override
    public void onShown() {
        outer.trackEvent(content, 2);
    }
}
