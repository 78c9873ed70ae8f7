/*
 * Handles a click on a shown ad: it opens the first material's landing URL with a view intent,
 * reports click tracking (type 1) through the owning view, then notifies an AdInteractionListener.
 * All of it sits in one try block, so if startActivity throws, for instance when no app can open
 * the URL, neither tracking nor callback happens.
 */
package com.tormelin.sensetimeadvertise.api;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.sensetimeadvertise.bean.ContentData;

class BannerClickListener implements View.OnClickListener {
    final ContentData content;
    final AdListener listener;
    final AdViewBase outer;
    final ViewGroup container;
    final AdType adType;
    /**
     * Holds the adPosId given to the constructor; the app id sent with the click is the static
     * APP_ID.
     */
    final String appId;

    BannerClickListener(AdViewBase aavb, ContentData $data, ViewGroup $container, AdListener listener, AdType adType, String $adPosId) {
        outer = aavb;
        content = $data;
        container = $container;
        this.listener = listener;
        this.adType = adType;
        appId = $adPosId;
    }

    @Override
    public void onClick(View view) {
        try {
            Uri uri = Uri.parse(content.ads.get(0).materials.get(0).landing_url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            container.getContext().startActivity(intent);
            outer.trackEvent(content, 1);
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onClick(AdSdkType.SENSETIME, adType, senseTimeApiImlp.APP_ID, appId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
