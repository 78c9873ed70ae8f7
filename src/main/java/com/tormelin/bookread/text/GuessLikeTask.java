/*
 * Loads recommended books for the current book on a background thread. The callback hears onStart
 * first. doInBackground sizes the request from the measured cover area, waits briefly, downloads
 * and parses the response, and maps each returned book into a RecommendBook. onPostExecute then
 * passes the list to the callback on the main thread.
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

import java.util.ArrayList;

public class GuessLikeTask extends AsyncTask<String, Void, ArrayList<RecommendBook>> {

    private GuessLikeCallback callback;

    private String bookId;

    /**
     * curBookId goes into the request URL; with a null callback, start and result are simply not
     * reported.
     */
    public GuessLikeTask(String curBookId, GuessLikeCallback callback) {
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
    protected ArrayList<RecommendBook> doInBackground(String... params) {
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
        // Falls back to 32 when the cover drawable has not been measured.
        int bookSize = 32;
        if (drawable.measured) {
            BookCoverLayout.CoverStyle style = BookCoverLayout.CoverStyle.DEFAULT;
            int coverWidth = BitmapUtil.getImageSize(BookCoverLayout.CoverStyle.getCoverResID(style)).width;
            int maxCount = drawable.width
                    / (coverWidth + BookCoverLayout.COVER_MARGIN * 2);
            // Covers that fit across the width, capped at 7, then doubled: a 720-pixel width with
            // covers taking 160 pixels including both margins gives 720 / 160 = 4, so 8.
            bookSize = Math.min(maxCount, 7) * 2;
        }
        StringBuffer param = new StringBuffer(CoverImageLoader.buildGuessLikeUrl(0, bookSize, this.bookId));

        ArrayList<RecommendBook> guessList = null;
        try {
            // Delays the download by 400 ms; an interrupt is only printed and the download still
            // runs.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        byte[] response = DownloadManager.getDownloader(DownloadFactory.HttpType.get).getBytes(param.toString(), -1);
        if (response != null) {
            ProtocolData.GuessYouLikeResponse data = ProtocolData.getInstance().new GuessYouLikeResponse(response);
            if (data.resultState == 10000) {
                if (data.books != null) {
                    guessList = new ArrayList<RecommendBook>();
                    for (ProtocolData.GuessBookInfo book : data.books) {
                        // Concatenating with an empty string gives the id's String form, whatever
                        // type bookId has.
                        String ID = book.bookId + "";
                        String name = book.bookName;
                        String restypecaption = book.restypecaption;
                        String imgidx = book.imgUrl;
                        String simliarhref = book.readOnlineHref;
                        String authname = book.authorName;
                        String proShortInfo = book.introduce;
                        int sameAuthorFeeType = book.sameAuthor;
                        guessList.add(new RecommendBook(authname, name, ID, restypecaption, imgidx, simliarhref, proShortInfo, sameAuthorFeeType));

                    }
                }
            }
        }

        // Null when no bytes came back, the state is not 10000, or books is null; an empty books
        // collection yields an empty, non-null list.
        return guessList;
    }

    @Override
    protected void onPostExecute(ArrayList<RecommendBook> result) {
        deliverResult(result);
    }

    protected void deliverResult(ArrayList<RecommendBook> result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
