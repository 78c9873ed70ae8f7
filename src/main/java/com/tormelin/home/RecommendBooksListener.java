/*
 * Receives the recommended-books response. When it succeeds with a non-empty item list, the books
 * are handed to an AddBooksTask, which reaches the owner through this listener.
 */
package com.tormelin.home;

import android.os.AsyncTask;

import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * 推荐书籍连接
 */
class RecommendBooksListener implements DataPullListener
{
    final Changdu owner;

    RecommendBooksListener(Changdu activity)
    {
        this.owner = activity;
    }

    @Override
    public void onPulled(int id, Object data, DataPullover.PullResult result)
    {
        handleRecommendBooks(id, (ProtocolData.Response_40054) data, result);
    }

    @Override
    public void onError(int id, int errorCode, DataPullover.PullResult result)
    {

    }

    /**
     * 处理推送的书籍，加入书架
     */
    public void handleRecommendBooks(int id, ProtocolData.Response_40054 res, DataPullover.PullResult result)
    {
        ArrayList<ProtocolData.Response_8002_Book> books = null;
        // Any state other than 10000 logs the server's error message and leaves books null, so no
        // task starts.
        if (10000 == res.resultState)
        {
            books = res.items;
        }
        else
        {
            Logger.e("读取书籍推送失败:" + res.errMsg);
        }

        if (books != null && books.size() > 0)
        {
            // THREAD_POOL_EXECUTOR lets this save run in parallel with other AsyncTasks instead of
            // queuing on the serial default executor.
            new AddBooksTask(this, books).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
