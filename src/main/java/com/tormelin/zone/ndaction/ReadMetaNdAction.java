/*
 * Base class for actions that must do some work before a page opens. processWebResult and
 * processResult record whether a web view exists and the optional clickId parameter. They then
 * call onHandle only when isTargetPageActive agrees. Subclasses override onHandle and share the
 * hasView, cacheFile and handler fields. showLoading and hideLoading toggle the activity's waiting
 * indicator, and startAsyncLoad posts STATE_IDLE before starting an OpenNdbFileThread.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.BaseActivity;
import com.tormelin.changdulib.Logger;
import com.tormelin.zone.style.StyleActivity;

import java.io.File;

/**
 *  跳转前处理类
 *
 */
public abstract class ReadMetaNdAction extends NdAction {

    /**
     * Message codes for handler; this class itself posts only STATE_IDLE.
     */
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_DONE = 2;
    protected static final int STATE_ERROR = 3;

    protected boolean hasView = false;
    protected File cacheFile = null;
    protected Handler handler = new ReadMetaHandler(this);
    private String clickId;


    @Override
    protected int processWebResult(WebView view, ActionParams param, NdActionHandler handler) {
        hasView = view != null;
        return processResult(param, handler,hasView);
    }

    @Override
    protected int processResult(ActionParams param,
                                NdActionHandler handler, boolean hasView) {

        this.hasView = hasView;

        if(param != null){
            // Each call replaces clickId with the parameter's value, which may be null. A null
            // param keeps the previous clickId.
            clickId = param.getParameter("clickId");
        }

        // Skipping onHandle here drops a result whose click no longer matches the page's pending
        // action; the method still returns 0.
        if(isTargetPageActive()){
            onHandle(param,handler,hasView);
        }

        return 0;
    }

    protected void showLoading(){
        Activity activity = getActivity();

        if (activity != null) {
            // StyleActivity is tested first so that it gets its own showWaiting overload rather
            // than the BaseActivity one.
            if (activity instanceof StyleActivity) {
                ((StyleActivity) activity).showWaiting(false, true, 1);
            } else if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showWaiting(true, 1);
            }
        }
    }

    protected void hideLoading(){
        Activity activity = getActivity();

        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaiting();
        }
    }

    protected boolean isTargetPageActive(){
        Activity activity = getActivity();
        // With no activity or no clickId there is nothing to compare, so the action is allowed to
        // run.
        if(activity == null || TextUtils.isEmpty(clickId)){
            return true;
        }

        if(activity instanceof StyleActivity){
            StyleActivity styleActivity = ((StyleActivity) activity);
            // Runs only while the style activity is waiting on an action and its counter equals
            // this click's id. For example, clickId "5" passes only when getNdActionCounter()
            // returns 5.
            return styleActivity.isNdActionPendingState() && styleActivity.getNdActionCounter() == Integer.parseInt(clickId);
        }

        // Activities other than StyleActivity never block the action.
        return true;
    }

    //异步执行任务
    protected void startAsyncLoad(ActionParams param,
                                  NdActionHandler handler, boolean hasView){
        try {
            // The idle state is queued before the worker thread starts; a failure in either step
            // is logged, not thrown.
            this.handler.sendEmptyMessage(STATE_IDLE);
            new OpenNdbFileThread(this,param).start();
        }catch (Exception e){
            Logger.error(e);
        }
    }

    //子类重载这个方法即可
    protected void onHandle(ActionParams param,
                            NdActionHandler handler, boolean hasView){

    }
}
