/*
 * Background task started by OpenBookCallback. It caches a book's content under dir unless a file
 * named after the book with the .ndl extension already exists there. Back on the main thread it
 * refreshes the shelf, either when the activity is a BookShelfActivity or when it is a Changdu
 * whose current activity is one.
 */
package com.tormelin.home;

import android.os.AsyncTask;

import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;

class BookDownloadTask extends AsyncTask<Object,Object,Object> {
        final OpenBookCallback parent;

        final String dir;

        final ProtocolData.Response_8004_Book book;

        BookDownloadTask(OpenBookCallback parent, String dir, ProtocolData.Response_8004_Book book) {
            super();
            this.parent = parent;
            this.dir = dir;
            this.book = book;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // 下载书籍cdl
            if (!(new File(dir, book.bookName + ".ndl")).exists()) {
                CdlUtil.cacheBookWithSize(false, book.bookName, String.valueOf(book.bookId),
                        5, book.readOnlineHref, -1, 0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
           
            // 下载完成后刷新书架
            if (parent.activity instanceof BookShelfActivity) {
                ((BookShelfActivity) parent.activity).refreshShelf(true);
            }
            // Covers the case where the shelf is a child screen hosted inside Changdu rather than
            // the activity itself.
            if (parent.activity instanceof Changdu) {
                if (((Changdu) parent.activity).getCurrentActivity() instanceof BookShelfActivity) {
                    ((BookShelfActivity) ((Changdu) parent.activity).getCurrentActivity())
                            .refreshShelf(true);
                }
            }
        }
    }
