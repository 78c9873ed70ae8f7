/*
 * Fetches information for one book on a background thread. onPreExecute reports the start to the
 * callback. doInBackground sizes the request from the measured cover area, waits briefly, then
 * downloads and parses the response. onPostExecute passes the parsed result to the callback on the
 * main thread, or null on any failure.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.common.BitmapUtil;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;

/**
 * 获取书籍信息的异步线程类
 */
public class BookInfoTask extends AsyncTask<String, Void, ProtocolData.Response_40026> {
    private BookInfoCallback callback;
    private String bookId;
    /**
     * curBookId goes into the request URL; callback may be null, in which case start and result
     * are not reported.
     */
    public BookInfoTask(String curBookId, BookInfoCallback callback) {
        this.callback = callback;
        bookId = curBookId;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected ProtocolData.Response_40026 doInBackground(String... params) {
        StringBuffer sb = new StringBuffer(CoverImageLoader.getBookIds());
        if (params != null && params.length > 0) {
            String bookId = params[0];
            if (!TextUtils.isEmpty(bookId)) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(bookId);
            }
        }

        CoverDrawable drawable = CoverDrawable.getInstance();
        // 32 is the request size used while the cover drawable has not been measured yet.
        int bookSize = 32;
        if (drawable.measured) {
            BookCoverLayout.CoverStyle style = BookCoverLayout.CoverStyle.DEFAULT;
            int coverWidth = BitmapUtil.getImageSize(BookCoverLayout.CoverStyle.getCoverResID(style)).width;
            int maxCount = drawable.width
                    / (coverWidth + BookCoverLayout.COVER_MARGIN * 2);
            // Covers that fit across the drawable's width, capped at 7, then doubled: a 1080-pixel
            // width with covers taking 150 pixels including both margins gives 1080 / 150 = 7, so
            // 14.
            bookSize = Math.min(maxCount, 7) * 2;
        }
        StringBuffer param = new StringBuffer(CoverImageLoader.buildBookInfoUrl(0, bookSize, this.bookId));
        try {
            // Delays the request by 400 ms on the worker thread; an interrupt is only printed and
            // the download still goes ahead.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        byte[] response = DownloadManager.getDownloader(DownloadFactory.HttpType.get).getBytes(param.toString(), -1);
        if (response != null) {
            ProtocolData.Response_40026 data = ProtocolData.getInstance().new Response_40026(response);
            // Null is returned when no bytes come back or the result state is anything other than
            // 10000.
            if (data.resultState == 10000) {
                return data;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(ProtocolData.Response_40026 result) {
        deliverResult(result);
    }

    protected void deliverResult(ProtocolData.Response_40026 result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
