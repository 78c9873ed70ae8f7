/*
 * Stand-in for the Toutiao (bytedance) ad SDK, which no registry serves: a loaded native ad that
 * the app draws itself. The stand-in loads none.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {
    String getTitle();

    String getDescription();

    TTImage getIcon();

    List<TTImage> getImageList();

    /** 2 or 3 opens a page, 4 downloads an app, 5 dials a number. */
    int getInteractionType();

    void setActivityForDownloadApp(Activity activity);

    void setDownloadListener(TTAppDownloadListener listener);

    TTAdDislike getDislikeDialog(Activity activity);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            View dislikeView, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
