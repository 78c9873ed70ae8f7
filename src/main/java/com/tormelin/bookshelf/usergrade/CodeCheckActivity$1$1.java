package com.tormelin.bookshelf.usergrade;

import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.download.DownloadData;

class CodeCheckActivity$1$1 extends DownloadData
{
 	final CodeCheckCallback listener;
    
    CodeCheckActivity$1$1(CodeCheckCallback callback)
    {
        listener=callback;
    }
    
    @Override
    public void onDownloadComplete()
    {
        super.onDownloadComplete();
        // When the download finishes, the downloaded file path is handed to
        // BookShelfItemHelper.restoreItem.
        BookShelfItemHelper.restoreItem(getFilePath());
    }
}
