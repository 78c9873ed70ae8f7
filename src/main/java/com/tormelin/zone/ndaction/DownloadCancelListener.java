/*
 * Dialog button handler that cancels the dialog and then calls onDownloadComplete on the
 * DownloadData it was built with. It writes nothing to the stored record first.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

import com.tormelin.download.DownloadData;

/** 下载取消 */
class DownloadCancelListener
  implements android.content.DialogInterface.OnClickListener
{

    final DownloadNdAction owner;
    final DownloadData downloadData;

    DownloadCancelListener(DownloadNdAction owner, DownloadData downloadData)
    {
        super();
        this.owner = owner;
        this.downloadData = downloadData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        downloadData.onDownloadComplete();
    }
}
