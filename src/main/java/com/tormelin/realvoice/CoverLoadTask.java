/*
 * Loads a book cover off the UI thread and then writes a bookshelf entry that uses it.
 * fetchCoverAsync passes the image URL as the only execute argument. doInBackground loads that URL
 * as a 100 by 100 bitmap, and onPostExecute, back on the UI thread, passes the bitmap together
 * with the stored fields to addToBookShelf.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tormelin.common.data.ImageLoader;

final class CoverLoadTask extends AsyncTask<String, Object, Object> {
    final Context context;
    final String shelfDir;
    final int resType;
    final String bookId;
    final String fileName;
    final String introduction;
    final String imgUrl;
    final String readUrlFormat;
    final String bookAuthor;

    CoverLoadTask(Context context, String shelfDir, int resType, String bookId, String fileName,
                  String introduction, String imgUrl, String readUrlFormat, String bookAuthor) {
        this.context = context;
        this.shelfDir = shelfDir;
        this.resType = resType;
        this.bookId = bookId;
        this.fileName = fileName;
        this.introduction = introduction;
        this.imgUrl = imgUrl;
        this.readUrlFormat = readUrlFormat;
        this.bookAuthor = bookAuthor;
    }

    @Override
    protected Object doInBackground(String... params) {
        return loadCover(params);
    }

    @Override
    protected void onPostExecute(Object object) {
        saveToShelf((Bitmap) object);
    }

    protected Bitmap loadCover(String... params) {
        return ImageLoader.getInstance().pullDrawabeSync(context, params[0], 100, 100);
    }

    protected void saveToShelf(Bitmap bm) {
        VoiceFileUtils.addToBookShelf(shelfDir, resType, bookId + "",
                fileName, introduction, imgUrl, bm,
                String.format(readUrlFormat, bookId, imgUrl), bookAuthor);
    }
}
