/*
 * Handles the home refresh message. It stores arg1 as pendingTabIndex, updates the popup ad and
 * panel image when present, registers home as the layout listener, and logs the load time once.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.Logger;
import com.tormelin.layout.LayoutListenerRegistry;

class HomeRefreshHandler extends Handler {
    final Changdu home;

    HomeRefreshHandler(Changdu owner) {
        home = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Changdu changdu = home;
        int p = msg.arg1;
        changdu.pendingTabIndex = p;

        if (home.popupAd != null)
			home.popupAd.update();

        if (home.panelController != null) {
            home.panelController.reloadImage();
        }

        LayoutListenerRegistry.getInstance(ApplicationInit.appContext).setListener(home);

        // A run count of 0 is raised to 3; any other value is left unchanged.
        if (Changdu.sRunCount == 0)
            Changdu.sRunCount = 3;

        // startTime is set to -1 after logging, so the elapsed time is reported only for the first
        // message.
        if (home.startTime > 0) {
            Logger.e("$$  >>>> loaded: " + (System.currentTimeMillis() - home.startTime));
            home.startTime = -1;
        }
    }
}
