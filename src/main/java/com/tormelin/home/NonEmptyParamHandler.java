package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

/**
 * First step after the home screen is laid out: the drawer's drag edge widens to three tenths of
 * the screen, so the drawer opens from further in.
 */
class NonEmptyParamHandler extends Handler {
    final Changdu home;

    NonEmptyParamHandler(Changdu owner) {
        home = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Changdu.setDrawerEdgeSize(home, home.drawerLayout, 0.3f);
    }
}
