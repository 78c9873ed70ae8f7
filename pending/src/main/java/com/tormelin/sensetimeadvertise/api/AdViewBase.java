/*
 * Puts one ad response into a container and reports its show and click tracking. showAd reuses a
 * view cached for the anchor or builds one with createView, which subclasses override, then wires
 * a click listener and a show-tracking tag and fires show tracking at once. trackEvent is the
 * shared reporting path: the click listeners and the exposure tracker call back into it, and it
 * sends each matching URL through AdLoader.reportTracking. Every read goes to the first ad's first
 * material.
 */
package com.tormelin.sensetimeadvertise.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.sensetimeadvertise.R;
import com.tormelin.sensetimeadvertise.bean.AdvertiseData;
import com.tormelin.sensetimeadvertise.bean.AssetData;
import com.tormelin.sensetimeadvertise.bean.ContentData;
import com.tormelin.sensetimeadvertise.bean.MaterialData;
import com.tormelin.sensetimeadvertise.bean.TrackingData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdViewBase {

    /**
     * Keyed by the anchor's hashCode boxed as an Integer; the weak reference lets the view be
     * collected, after which showAd builds and caches a fresh one.
     */
    private Map<Object, WeakReference<View>> viewCache = new HashMap<>();

    public boolean showAd(ViewGroup container, ContentData data, Object anchor, AdType adType, String adPosId, AdListener listener) {
        // With no container, no response or an empty ad list it returns false before touching the
        // container.
        if (container == null || data == null || data.ads == null || data.ads.isEmpty()) {
            return false;
        }
        // Clearing first detaches a cached view still held by this container, so it can be added
        // again below.
        container.removeAllViews();
        View cachedView = null;
        if (anchor != null && viewCache.get(anchor.hashCode()) != null) {
            cachedView = viewCache.get(anchor.hashCode()).get();
        }
        View adView;
        if (cachedView != null) {
            adView = cachedView;
        } else {
            adView = createView(container.getContext(), data.ads);
        }
        if (adView != null) {
            adView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            // Only newly built views are cached; a reused view already has its entry, and with no
            // anchor nothing is stored.
            if (cachedView == null && anchor != null) {
                viewCache.put(anchor.hashCode(), new WeakReference<>(adView));
            }
            container.addView(adView);
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onShow(AdSdkType.SENSETIME, adType, senseTimeApiImlp.APP_ID, adPosId);
            }
            // Listener and tag are replaced on every call, so a reused view refers to the latest
            // response.
            adView.setOnClickListener(new BannerClickListener(this, data, container, listener, adType, adPosId));
            adView.setTag(new AdExposureTracker(this, data));
            // Show tracking is sent once per successful call, including calls that reuse a cached
            // view.
            trackEvent(data, 2);
            return true;
        }
        // Reached when createView returns null, for example with no assets; the container has
        // already been emptied.
        return false;
    }

    /**
     * Sends every tracking entry of the first material whose type equals trackType: 2 after a
     * show, 1 after a click. Several matches mean several reports and none means nothing is sent;
     * the trackings list must be non-null.
     */
    protected void trackEvent(ContentData data, int trackType) {
        List<TrackingData> trackList = data.ads.get(0).materials.get(0).trackings;
        for (TrackingData trackingData : trackList) {
            if (trackingData.tracking_type == trackType) {
                com.tormelin.sensetimeadvertise.net.AdLoader.reportTracking(trackingData.tracking_url);
            }
        }
    }

    /**
     * Returns null when the first material has no assets, which makes showAd return false. Asset
     * type 1 fills the title, 3 the subtitle and 5 the image; other types are ignored, and a later
     * text asset of the same type overwrites an earlier one.
     */
    protected View createView(Context context, List<AdvertiseData> ads) {
        MaterialData material = ads.get(0).materials.get(0);
        ArrayList<AssetData> assets = material.assets;

        if (assets == null || assets.size() == 0) {
            return null;
        }

        View layout = View.inflate(context, R.layout.sense_ad_view, null);
        TextView titleText = (TextView) layout.findViewById(R.id.title);
        TextView subTitleText = (TextView) layout.findViewById(R.id.sub_title);
        ImageView iv = (ImageView) layout.findViewById(R.id.img);
        for (AssetData assetData : assets) {
            if (assetData.type == 1) {
                titleText.setText(assetData.content);
                titleText.setVisibility(View.VISIBLE);
            }
            if (assetData.type == 3) {
                subTitleText.setText(assetData.content);
                subTitleText.setVisibility(View.VISIBLE);
            }
            if (assetData.type == 5) {
                // The load is posted to the image view rather than run here; each type-5 asset
                // posts its own load into the same view.
                iv.post(new ImageLoadTask(this, context, iv, assetData));
            }
        }
        return layout;
    }

    /**
     * True only for a non-null, non-empty asset list, the same test createView makes before
     * inflating.
     */
    protected boolean hasAssets(MaterialData material) {
        ArrayList<AssetData> assets = material.assets;
        if (assets == null || assets.size() == 0) {
            return false;
        }
        return true;
    }
}
