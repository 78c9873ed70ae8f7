/*
 * Stand-in for the Baidu ad SDK, which no registry serves: a loaded native ad that the app draws
 * itself. The stand-in loads none.
 */
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getIconUrl();

    String getImageUrl();

    String getBaiduLogoUrl();

    String getAdLogoUrl();

    void recordImpression(View view);

    void handleClick(View view);
}
