/*
 * Holds the splash ad screen's state, shared by the presenter, its pull listener, its timers and
 * its ad listener: the fetched ad list, a lazily built ad item, the skip, finish and waiting
 * flags, and the countdown's seconds left. It only stores values, and every decision on them is
 * made by those callers.
 */
package com.tormelin.mvp.advertise;

import com.tormelin.home.AdvItem;
import com.tormelin.home.AdvItemFactory;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

public class AdvertiseModel  implements AdvertiseContract.Model {
    private AdvItem advItem;
    private boolean skipRequested;
    /**
     * finished is volatile and its setter synchronized, so a thread that checks it sees a true
     * written on another thread.
     */
    private volatile boolean finished;
    private int remainingSeconds = 0;
    private boolean waitingForAd = false;
    /**
     * Package-private, and null until setAds runs.
     */
    List<ProtocolData.Advertise> ads;

    @Override
    public AdvItem getAdvItem() {
        // Built on the first request; every later call returns that same instance.
        if (advItem == null) {
            advItem = AdvItemFactory.create();
        }
        return advItem;
    }

    @Override
    public void setSkipRequested(boolean skipRequested) {
        this.skipRequested = skipRequested;
    }

    @Override
    public boolean isSkipRequested() {
        return skipRequested;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public synchronized void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public boolean isWaitingForAd() {
        return waitingForAd;
    }

    @Override
    public void setWaitingForAd(boolean waitingForAd) {
        this.waitingForAd = waitingForAd;
    }

    @Override
    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    @Override
    public void setRemainingSeconds(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    @Override
    public List<ProtocolData.Advertise> getAds() {
        return ads;
    }

    @Override
    public void setAds(List<ProtocolData.Advertise> ads) {
        this.ads = ads;
    }
}
