/*
 * Stand-in for the Tencent (GDT) ad SDK, which no registry serves: the events of a splash ad. The
 * stand-in only ever calls onNoAD.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onADExposure();

    void onNoAD(AdError error);
}
