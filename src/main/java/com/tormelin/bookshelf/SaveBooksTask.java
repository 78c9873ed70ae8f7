/*
 * Downloads the books selected in the activity as .ndl files in the background while a waiting
 * indicator is shown. onPreExecute shows the indicator. saveBooks picks the storage root and a
 * free file name for each book, then starts CdlUtil.downloadAndSaveBook. finishSave runs on the UI
 * thread: it clears the selection, hides the ad view, sets the tab visibility, hides the indicator
 * and refreshes the shelf.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;

class SaveBooksTask extends AsyncTask<Void, Void, Boolean> {
    final BookShelfActivity activity;

    SaveBooksTask(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.showWaiting(1);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return Boolean.valueOf(saveBooks(params));
    }

    @Override
    protected void onPostExecute(Boolean ret) {
        finishSave(ret);
    }

    protected Boolean saveBooks(Void... params) {
        // An empty root path is used as it is; any other root that differs from the primary one is
        // replaced by the secondary root.
        String StorePath = StoragePaths.getRootPath();
        if (!TextUtils.isEmpty(StorePath)) {
            if (StorePath.equals(StoragePaths.getPrimaryRoot())) {
                StorePath = StoragePaths.getPrimaryRoot();
            } else {
                StorePath = StoragePaths.getSecondaryRoot();
            }
        }
        int i = 0;
        while (i < this.activity.selectedBooks.size()) {
            ProtocolData.Response_8002_Book book = this.activity.selectedBooks.get(i);
            // The book's name is rewritten in place with separators turned into underscores, so
            // the stored bookName matches the file name chosen below.
            book.bookName = toFileName(book.bookName);
            File bookFile = new File(StorePath, book.bookName + ".ndl");
            int j = 0;
            // append a number to the name until the file name is free
            while (bookFile.exists()) {
                // The suffix builds up on the name: for "A" with A.ndl and A1.ndl both taken, j=1
                // makes A1.ndl and bookName "A1", then j=2 tries A12.ndl and sets bookName "A12".
                j++;
                bookFile = new File(StorePath, book.bookName + j + ".ndl");
                book.bookName += j;
            }
            // The final bookName (without .ndl) and the book id as a string go to the download,
            // and markFileNew then flags the chosen file.
            CdlUtil.downloadAndSaveBook(false, book.bookName, String.valueOf(book.bookId), 5, book.readOnlineHref, -1, 0, false, null);
            BookShelfItemHelper.markFileNew(bookFile);

            i++;
        }
        return Boolean.valueOf(true);
    }

    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    protected void finishSave(Boolean ret) {
        // finishSave is called from onPostExecute, so super.onPostExecute still runs once before
        // the activity is updated.
        super.onPostExecute(ret);
        this.activity.selectedBooks.clear();
        this.activity.findViewById(R.id.shelf_ad_view).setVisibility(View.GONE);
        Changdu.setTabVisibility(this.activity, 0);
        this.activity.hideWaiting();
        this.activity.refreshShelf(true);
    }
}
