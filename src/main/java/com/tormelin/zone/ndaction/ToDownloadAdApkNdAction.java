/*
 * Starts an app package download through AdDownloadHelper, with the URL and display name read from
 * the action's query-style parameter.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.admode.apk.download.AdDownloadHelper;
import com.tormelin.admode.download.DownloadData;
import com.tormelin.changdulib.Logger;

public class ToDownloadAdApkNdAction extends NdAction {

    @Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
        return executeWithView(null, params, handler);
    }

    @Override
    protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
        Logger.e(params);
        int result = -1;
        String para = params.getParameter();

        try {
            // The parameter is parsed as the query string of a fixed http URL. Any exception here
            // or in the download setup is logged and leaves -1.
            Uri parse = Uri.parse("http://www.baidu.com?" + para);
            String url = Uri.decode(parse.getQueryParameter("url"));
            String name = Uri.decode(parse.getQueryParameter("name"));
            String fileName = fileNameOf(name);
            // The file name keeps only the last path segment; a name that reduces to "." or ".."
            // is refused with -1.
            if (".".equals(fileName) || "..".equals(fileName)) {
                return result;
            }
            DownloadData downloadData = new DownloadData();
            downloadData.setFileName(AdDownloadHelper.getFilePath(fileName));
            downloadData.setDownloadUrl(url);
            downloadData.setAppName(name);
            AdDownloadHelper.startDownload(downloadData);
            result = 0;
        } catch (Exception e) {
            Logger.e(e);
        }
        return result;
    }

    /**
     * Returns null for a null name. "a/b\c.apk" gives "c.apk", and a name with no separator comes
     * back whole because lastIndexOf gives -1 and substring starts at 0.
     */
    private static String fileNameOf(String name) {
        if (name == null) {
            return null;
        }
        int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(separator + 1);
    }

    @Override
    public String getActionName() {
        return "downloadapk";
    }
}
