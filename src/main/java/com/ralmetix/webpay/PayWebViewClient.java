/*
 * Drives the payment WebView. It shows and hides the activity's loading indicator around page
 * loads, routes each navigation to the Alipay SDK, a registered UrlHandler or the WebView itself,
 * and hands SSL errors to SslCertChecker. setup must supply the activity before pages load, since
 * the callbacks read it. Each page start arms a Timer that, after loadTimeoutMs, checks progress
 * through LoadTimeoutTask and TimeoutCheck and hides the indicator via uiHandler; a finished or
 * failed load cancels the timer.
 */
package com.ralmetix.webpay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.ralmetix.app.BaseActivity;
import com.ralmetix.callback.web.PayPageCallback;
import com.ralmetix.protocol.handler.UrlHandler;
import com.ralmetix.protocol.handler.UrlHandlerRegistry;
import com.ralmetix.util.SslCertChecker;

import java.util.Timer;
import java.util.TimerTask;

public class PayWebViewClient extends WebViewClient {
    Activity activity;

    private boolean closeAfterPay = false;
    private boolean quietMode = false;

    private int loadTimeoutMs = 30000;// 30s
    Timer loadTimer;
    /**
     * Stays true until a navigation is overridden while no page load is running; in quiet mode the
     * loading indicator appears only while this holds.
     */
    private boolean firstLoad=true;

    public void setup(Activity activity, boolean closeAfterPay, boolean quiet) {
        this.activity = activity;
        this.closeAfterPay = closeAfterPay;
        this.quietMode = quiet;
    }
    /**
     * Counts page starts since the last finish, error or overridden navigation; zero means no load
     * is under way.
     */
    private int pageStartCount=0;
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // A navigation outside a running page load ends the first-load phase
        if (pageStartCount==0) {
            firstLoad = false;
        }
        pageStartCount = 0;

        PayTask task = new PayTask(activity);

        // When the Alipay SDK does not take the URL, a registered UrlHandler gets it, and failing
        // that the WebView loads it.
        if (!task.payInterceptorWithUrl(url, true, new PayResultHandler(this, view))) {
            // 加入用户自定义处理UrlHandler机制
            UrlHandler handler = UrlHandlerRegistry.getInstance().findHandler(url);
            if (handler != null) {
                handler.handle(this.activity, closeAfterPay);
            } else {
                view.loadUrl(url);
            }
        }

        // Returning true stops the WebView's own load, so every page shown here goes through the
        // view.loadUrl call above or through LoadUrlTask.
        return true;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        pageStartCount=0;
        super.onPageFinished(view, url);
        if (activity instanceof BaseActivity) {
            BaseActivity payActivity = (BaseActivity) activity;
            payActivity.hideLoading();
        }
        if (payCallback != null) {
            payCallback.onPageLoaded();
        }
        // Cancels the pending timeout for this load; purge drops cancelled tasks from the timer's
        // queue.
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer.purge();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageStartCount++;
        super.onPageStarted(view, url, favicon);
        // Outside quiet mode the indicator shows on every page start; in quiet mode it shows only
        // during the first-load phase.
        if ( (!quietMode || firstLoad) && activity instanceof BaseActivity) {
            BaseActivity payactivity = (BaseActivity) activity;
            payactivity.showLoading();
        }
        startLoadTimer(view);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        pageStartCount=0;

        super.onReceivedError(view, errorCode, description, failingUrl);
        if (activity instanceof BaseActivity) {
            BaseActivity payactivity = (BaseActivity) activity;
            payactivity.hideLoading();
        }
        loadTimer.cancel();
        loadTimer.purge();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        if (SslCertChecker.shouldProceed(view, error)) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }

    // 加载超时处理
    Handler uiHandler = new Handler(new LoadTimeoutHandler(this));

    protected PayPageCallback payCallback = null;

    public void setPayCallback(PayPageCallback payCallback) {
        this.payCallback = payCallback;
    }

    private void startLoadTimer(WebView view) {
        // Replaces any earlier timer, so only the latest page start can time out.
        if (loadTimer != null) {
            try {
                loadTimer.cancel();
                loadTimer.purge();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        loadTimer = new Timer();
        TimerTask task = new LoadTimeoutTask(this, view);
        // The task first runs after loadTimeoutMs (30000 ms by default), then every 1 ms until
        // TimeoutCheck cancels it or this timer is cancelled.
        loadTimer.schedule(task, this.loadTimeoutMs, 1);
    }
}
