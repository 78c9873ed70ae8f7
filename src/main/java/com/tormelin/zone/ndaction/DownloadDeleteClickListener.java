package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.download.DownloadData;

class DownloadDeleteClickListener
  implements android.content.DialogInterface.OnClickListener
{

    final DownloadNdAction owner;
    final DownloadData downloadData;

    DownloadDeleteClickListener(DownloadNdAction owner, DownloadData downloadData)
    {
        super();
        this.owner = owner;
        this.downloadData = downloadData;
    }

    /**
     * The status is set to 2 (done) and written to the bookmark database before onDownloadComplete
     * runs, so the stored record changes first.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        downloadData.setStatus(2);
        DbManager.getBookmarkDb().update(downloadData);
        downloadData.onDownloadComplete();
    }
}
