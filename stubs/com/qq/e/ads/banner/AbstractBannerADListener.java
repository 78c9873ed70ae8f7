/*
 * Stand-in for the Tencent (GDT) ad SDK, which no registry serves: the events of a banner. The
 * stand-in's banners only ever call onNoAD.
 */
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();

    public void onADExposure() {
    }

    public void onADClicked() {
    }
}
