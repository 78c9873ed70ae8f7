/*
 * Download task that, once DownloadData finishes its own completion step, passes the downloaded
 * file's path to BookShelfItemHelper.restoreItem. It keeps the CodeCheckCallback that created it
 * in listener.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.download.DownloadData;

class RedeemedBookDownload extends DownloadData
{
 	final CodeCheckCallback listener;
    
    RedeemedBookDownload(CodeCheckCallback callback)
    {
        listener=callback;
    }
    
    @Override
    public void onDownloadComplete()
    {
        // The base completion runs first, then the file at getFilePath is restored.
        super.onDownloadComplete();
        BookShelfItemHelper.restoreItem(getFilePath());
    }
}
