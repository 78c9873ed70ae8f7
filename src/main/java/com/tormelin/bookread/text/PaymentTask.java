/*
 * Runs PaymentUtils.fetchBoughtChapterIds for one pay id on AsyncTask's thread pool while the
 * activity shows a waiting indicator. The indicator is hidden whether the task finishes or is
 * cancelled.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.BaseActivity;
import com.tormelin.payment.PaymentUtils;

/**
 * 检测付费章节购买状态的异步线程类
 */
public class PaymentTask extends AsyncTask<String, Void, Object> {

    private final BaseActivity activity;
    private final String payId;

    public PaymentTask(BaseActivity activity, String payId) {
        this.activity = activity;
        this.payId = payId;
    }

    @Override
    protected void onPreExecute() {
        if (activity != null) {
            activity.showWaiting(0);
        }
    }

    @Override
    protected Object doInBackground(String[] params) {
        try {
            // Any exception is printed and becomes a null result.
            return PaymentUtils.fetchBoughtChapterIds(null, payId, 1, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // After a cancel, onPostExecute is not called, so the indicator must be hidden here as
        // well.
        super.onCancelled();
        if (activity != null) {
            try {
                // 隐藏进度条
                activity.hideWaiting();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (activity != null) {
            try {
                // 隐藏进度条
                activity.hideWaiting();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void execute() {
        // Uses the shared thread pool, so this task can run in parallel with other AsyncTasks
        // rather than queuing on the default serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
