/*
 * Handles the open button of a download dialog and, after dismissing it, takes one of four paths.
 * With a handler present, it posts message 3100 carrying the DownloadData and stops. Otherwise the
 * file_extension action param decides. The numeric values 12 and 14 through 18 open
 * NewDownloadPanel when the owner's activity is a TextViewerActivity; in any other activity they
 * bind DownloadManagerService with a DownloadServiceCallback that registers the data. Any other or
 * non-numeric value opens DownloadPanel. Both panels receive the data as the download_data extra.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadPanel;
import com.tormelin.download.NewDownloadPanel;
import com.tormelin.util.NumberStringUtils;

/** 下载会话 */
class DownloadOpenClickListener
  implements android.content.DialogInterface.OnClickListener
{

    final DownloadNdAction owner;
    final NdActionHandler handler;
    final DownloadData downloadData;
    final NdAction.ActionParams callback;

    DownloadOpenClickListener(DownloadNdAction owner, NdActionHandler handler, DownloadData downloadData, NdAction.ActionParams params)
    {
        super();
        this.owner = owner;
        this.handler = handler;
        this.downloadData = downloadData;
        callback = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if(handler != null)
        {
            Message message = new Message();
            message.what = 3100;
            message.obj = downloadData;
            // Handing off to the handler skips all of the panel and service logic below.
            handler.sendMessage(message);
            return;
        }
        // isNumber guards every parseInt here, so non-numeric text goes to the DownloadPanel
        // branch without parsing. The value is reparsed for each comparison, so "16" fails five
        // tests before it matches the last one.
        if(NumberStringUtils.isNumber(callback.getValue("file_extension")) && (Integer.parseInt(callback.getValue("file_extension")) == 12 || Integer.parseInt(callback.getValue("file_extension")) == 14 || Integer.parseInt(callback.getValue("file_extension")) == 15 || Integer.parseInt(callback.getValue("file_extension")) == 17 || Integer.parseInt(callback.getValue("file_extension")) == 18 || Integer.parseInt(callback.getValue("file_extension")) == 16))
        {
            if(owner.getActivity() != null && (owner.getActivity() instanceof TextViewerActivity))
            {
                Intent intent = new Intent(owner.getActivity(), NewDownloadPanel.class);
                intent.putExtra("download_data", (Parcelable) downloadData);
                owner.getActivity().startActivity(intent);
                return;
            }
            DownloadServiceCallback serviceCallback = new DownloadServiceCallback(this);
            // The service is bound through the application context rather than the activity. The
            // callback later reads this listener's downloadData field.
            ServiceBindHelper.getInstance().bind(owner.getActivity().getApplicationContext(), DownloadManagerService.class, null, serviceCallback, 1, true);
            return;
        } else
        {
            Intent intent = new Intent(owner.getActivity(), DownloadPanel.class);
            intent.putExtra("download_data", (Parcelable) downloadData);
            owner.getActivity().startActivity(intent);
            return;
        }
    }
}
