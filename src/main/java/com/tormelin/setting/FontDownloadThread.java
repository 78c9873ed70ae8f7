/*
 * Worker thread run after a font download. If the file exists and ends in .ttf or .TTF, it
 * registers the font by name. It then toasts either a success message naming the font or the
 * download-failure text. On success it also posts FontPriceResetRunnable to the UI thread, which
 * turns fonts marked -5 into -1.
 */
package com.tormelin.setting;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadData;
import com.tormelin.setting.color.FontRegistry;
import com.tormelin.util.TextConverter;

import java.io.File;

class FontDownloadThread extends Thread {
    final DownloadData data;
    final TypefaceActivity activity;

    FontDownloadThread(TypefaceActivity typefaceactivity, DownloadData downloaddata) {
        activity = typefaceactivity;
        data = downloaddata;
    }

    @Override
    public void run() {
        try {
            boolean flag;
            // A null data, a missing file or another extension such as .Ttf all count as failure.
            if (data != null && new File(data.getFilePath()).exists() && (data.getFilePath().endsWith(".ttf") || data.getFilePath().endsWith(".TTF")))
                flag = FontRegistry.registerFont(data.getName());
            else
                flag = false;
            String s = ApplicationInit.appContext.getString(R.string.download_fail);
            if (flag) {
                // With AppConfig2.flagBf set, the name goes through convertBack, the reverse call
                // of the convert that FontPaymentHandler applied when naming the download.
                if (AppConfig2.flagBf)
                    s = TextConverter.getInstance().convertBack(data.getName());
                else
                    s = data.getName();
                s = ApplicationInit.appContext.getString(R.string.hite_download_typeface, s);
                activity.runOnUiThread(new FontPriceResetRunnable(this));
            }
            ToastUtil.showText(s);
        } catch (Exception exception) {
            Logger.e(exception);
        }
    }
}
