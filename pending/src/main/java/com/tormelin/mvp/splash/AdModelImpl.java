/*
 * Holds the splash screen's state, shared through getModel() by the presenter, its two timers and
 * the ad listener. Those collaborators read and write the flags directly. Only finished is
 * volatile, with a synchronized setter; onLoadFinished reads it as its once-only guard, and both
 * the load callback and the timeout timer can reach that method.
 */
package com.tormelin.mvp.splash;

import com.tormelin.home.HomeData;
import com.tormelin.home.HomeDataCache;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

public class AdModelImpl implements SplashContract.Model
{
    List<ProtocolData.Advertise> adList;
    private HomeData homeInfo;

    private int countdownSeconds = 0;

    private boolean adVisible;

    /**
     * Marks the first of two ad events; the second event seen while it is set sends the user home.
     */
    private boolean skipped = false;

    private volatile boolean finished;

    @Override
    public HomeData getHomeInfo()
    {
        // Loads from HomeDataCache on first use and keeps the result; a null load is tried again
        // on the next call.
        if (homeInfo == null)
        {
            homeInfo = HomeDataCache.load();
        }
        return homeInfo;
    }

    @Override
    public void setAdVisible(boolean adVisible) {
        this.adVisible = adVisible;
    }

    @Override
    public boolean isAdVisible() {
        return adVisible;
    }
    @Override
    public boolean isFinished()
    {
        return finished;
    }

    @Override
    synchronized public void setFinished(boolean finished)
    {
        this.finished = finished;
    }

    @Override
    public boolean isSkipped()
    {
        return skipped;
    }

    @Override
    public void setSkipped(boolean skipped)
    {
        this.skipped = skipped;
    }

    @Override
    public int getCountdownSeconds()
    {
        return countdownSeconds;
    }

    @Override
    public void setCountdownSeconds(int countdownSeconds)
    {
        this.countdownSeconds = countdownSeconds;
    }

    @Override
    public List<ProtocolData.Advertise> getAdList()
    {
        return adList;
    }

    @Override
    public void setAdList(List<ProtocolData.Advertise> adList)
    {
        this.adList = adList;
    }
}
