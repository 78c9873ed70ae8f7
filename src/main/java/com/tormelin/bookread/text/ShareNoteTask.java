/*
 * AsyncTask that builds the share image in the background and delivers its file path on the main
 * thread. The context is held only through a SoftReference. doInBackground returns null if the
 * reference has been cleared. onPostExecute logs a failure on null, and it skips the callback when
 * the context has been cleared since or no callback was given.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.os.AsyncTask;

import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.changdulib.Logger;

import java.lang.ref.SoftReference;

final class ShareNoteTask extends AsyncTask<Void, Void, String> {
    final SoftReference<Context> contextRef;
    final ShareNoteHelper.ShareNoteCallback callback;
    final BookShelfItemHelper.BookShelfItem item;
    final String note;

    ShareNoteTask(SoftReference contextRef, BookShelfItemHelper.BookShelfItem item, String note, ShareNoteHelper.ShareNoteCallback
            callback) {
        this.contextRef = contextRef;
        this.item = item;
        this.note = note;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        return ShareNoteHelper.buildShareImage(context, item, note);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (s == null) {
            Logger.e("图片文件生成失败");
            return;
        }

        // Checked again because the reference can be cleared while the image is being built.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (callback != null) {
            callback.onShareImageReady(s);
        }
    }
}
