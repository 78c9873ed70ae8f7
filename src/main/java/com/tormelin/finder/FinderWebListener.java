/*
 * Ties web client load events to FindActivity's loading layout and logs the current URL. The
 * callbacks that touch the activity's web view first check that it exists.
 */
package com.tormelin.finder;

import android.text.TextUtils;

import com.tormelin.changdulib.Logger;
import com.tormelin.common.view.SuperWebViewClient;

class FinderWebListener implements SuperWebViewClient.WebClientListener
{
    final FindActivity activity;

    FinderWebListener(FindActivity activity) {
        this.activity = activity;
    }

    @Override public void onLoadFinished()
    {
        // hide progress bar
        if (activity.webView != null)
        {
            activity.hideLoading();
        }

    }

    @Override public void onLoadError()
    {
    }

    @Override public void onLoadStarted()
    {
        // Logs the URL before showing the loading layout; onLoadFinished hides it again.
        if (activity.webView != null)
        {
            Logger.log("Current Url : " + activity.webView.getUrl());
            activity.showLoading();
        }
    }

    @Override public void onUrlDispatched()
    {
        if (activity.webView == null)
            return;
        // Any Throwable raised while reading the URL for logging is logged, not rethrown.
        try
        {
            Logger.log("Current Url :+ shouldOverrideUrlLoading " + activity.webView.getUrl());
        }
        catch (Throwable e)
        {
            Logger.logError(e);
        }
    }

    /** No link is taken over: the page's client dispatches it. */
    @Override public boolean handleUrl(String url)
    {
        return false;
    }

    /**
     * A non-empty requested URL is loaded straight into the activity's web view; the method
     * returns false in every case.
     */
    @Override public boolean onCacheRequested(String url)
    {
        if (!TextUtils.isEmpty(url) && null != activity.webView)
        {
            activity.webView.loadUrl(url);
        }
        return false;
    }

}
