/*
 * Background thread that fetches urge info. It builds a URL from code 7002 with the activity's
 * resType and resId, reads the reply bytes and parses them into RequestUrgeInfoNdData on the
 * activity. It posts 0 to the activity's handler when resultState is 10000. A null stream or
 * another state posts 1, and so does an exception, provided handler is non-null.
 */
package com.tormelin.bookread.text;

import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.RequestUrgeInfoNdData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.InputStream;

class UrgeInfoThread extends Thread {
    final HastenActivity activity;

    UrgeInfoThread(HastenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NetWriter writer = new NetWriter();
        writer.append("restype", activity.resType);
        writer.append("resid", activity.resId);

        String url = writer.url(7002);
        try {
            InputStream is = DownloadManager.create(DownloadFactory.HttpType.get)
                    .getInputStream(url, -1);
            if (is != null) {
                byte[] bs = NdDataHelper.readBytes(is);
                // Stored before any message is sent, so the handler can read urgeInfo when code 0
                // or 1 arrives.
                activity.urgeInfo = new RequestUrgeInfoNdData(bs);
                if (activity.urgeInfo.resultState == 10000) {
                    activity.handler.sendEmptyMessage(0);
                } else {
                    activity.handler.sendEmptyMessage(1);
                }
            } else {
                activity.handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            if (null != activity.handler)
                activity.handler.sendEmptyMessage(1);
        }
    }
}
