/*
 * Reports chapters that fail to load to the server and gathers network diagnostics for them.
 * reportChapterError sends a protocol 70032 request carrying the book, chapter index, error type,
 * message and network text, and hands the response to the callback. collectChapterInfo starts a
 * NetworkDiagnoseTask on the thread pool at most once per chapter index. The task builds a text
 * report in the background and, back on the main thread, passes it to reportChapterError.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.net.NetworkDiagnostics;
import com.tormelin.util.net.PingTester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChapterErrorReporter {

    /**
     * Chapter indexes already handed to a diagnostic task; the list is never cleared, so it grows
     * with each new index.
     */
    private List<Integer> collectedChapterIndexes = new ArrayList<>();

    public void reportChapterError(String bookIdOrDownloadURL, int chapterIndex, String errorType, String errorMessage,
                                   DataPullListener<ProtocolData.BaseResponse> callBack) {
        // Sends the same report with an empty network-type field.
        reportChapterError(bookIdOrDownloadURL, chapterIndex, errorType, errorMessage, "", callBack);
    }

    public void reportChapterError(String bookIdOrDownloadURL, int chapterIndex, String errorType, String errorMessage, String netWorkType,
                                   DataPullListener<ProtocolData.BaseResponse> callBack) {
        if (AppConfig.DEBUG) {
            Logger.e("chapter error report:" + bookIdOrDownloadURL + ",chapterIndex:" + chapterIndex);
        }
        NetWriter netWriter = new NetWriter();
        netWriter.append("bookID", bookIdOrDownloadURL);
        netWriter.append("ChapterIndex", chapterIndex);
        netWriter.append("ErrorType", errorType);
        netWriter.append("Message", errorMessage);
        netWriter.append("netWorkType", netWorkType);

        String url70032 = netWriter.url(70032);

        DataPullover dataPullover = new DataPullover();
        // The response is parsed as BaseResponse and delivered to callBack.
        dataPullover.pullData(DataPullover.Protocol.ACT, 70032, url70032, ProtocolData.BaseResponse.class, null, null, callBack, true);
    }

    public void collectChapterInfo(BookChapterInfo bookChapterInfo) {
        String bookId = bookChapterInfo.bookId;
        String chapterUrl = bookChapterInfo.chapterUrl;
        int chapterIndex = bookChapterInfo.chapterIndex;

        if (StringUtil.isEmpty(bookId))
            return;
        // Duplicates are judged by chapter index alone for the lifetime of this reporter, so the
        // same index from another book is also skipped.
        if (collectedChapterIndexes.indexOf(chapterIndex) > -1)
            return;

        if (AppConfig.DEBUG) {
            Logger.e("collect netWorkfInfo =====bookId:" + bookId + ",chapterIndex:" + chapterIndex + ",chapterUrl:" + chapterUrl);
        }

        String cannotReaderMsg = ResourceUtil.getString(R.string.chapter_cannot_reader);
        // The index is recorded as soon as the task starts, not after it reports, so a second call
        // during diagnostics does not start another task; no callback is passed here.
        new NetworkDiagnoseTask(bookId, chapterIndex, chapterUrl, cannotReaderMsg, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        collectedChapterIndexes.add(chapterIndex);
    }

    private class NetworkDiagnoseTask extends AsyncTask<Void, Void, String> {

        /**
         * Uses the application context, so the background task holds no activity.
         */
        Context context = ApplicationInit.appContext;
        private final String bookId;
        private final int chapterIndex;
        private String chapterUrl;
        private final String message;
        private final DataPullListener<ProtocolData.BaseResponse> callback;

        public NetworkDiagnoseTask(String bookId, int chapterIndex, String chapterUrl, String message, DataPullListener<ProtocolData.BaseResponse> callback) {
            this.bookId = bookId;
            this.chapterIndex = chapterIndex;
            this.chapterUrl = chapterUrl;
            this.message = message;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void[] voids) {
            StringBuilder builder = new StringBuilder();
            //IP和地址
            String[] ipAddress = NetworkDiagnostics.getIpInfo();
            builder.append("IP:");
            // getIpInfo results are read as index 0 for the IP and index 1 for the address.
            builder.append(ipAddress[0]);
            builder.append("\n");
            builder.append(context.getString(R.string.address_string));
            builder.append(ipAddress[1]);
            builder.append("\n");

            //网络
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            String subtypeName = "";
            // Extra info is appended only for non-Wi-Fi connections.
            if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
                subtypeName = "," + info.getExtraInfo();
            }
            builder.append(context.getString(R.string.network_string));
            // With no active network, a fixed "none" placeholder is written instead of the type
            // and subtype.
            builder.append(null == info ? "无" : info.getTypeName() + "[" + info.getSubtypeName() + "]" + subtypeName);
            builder.append("\n");

            //DNS
            String dns = NetworkDiagnostics.getDns();
            builder.append("DNS:");
            builder.append(dns);
            builder.append("\n");

            //URL
            builder.append("URL:");
            builder.append(chapterUrl);
            builder.append("\n");

            // 返回码和延时
            int[] httpCode = NetworkDiagnostics.getHttpResponse(chapterUrl);
            builder.append(context.getString(R.string.back_string));
            builder.append(httpCode[0]);
            builder.append("\n");

            builder.append(context.getString(R.string.delayed_string));
            builder.append(httpCode[1] + "ms");
            builder.append("\n");

            //ping测试
            try {
                PingTester pingTest = new PingTester();
                //ping rst[0]：ip rst[1]：ping延时 rst[2]：丢包率
                String[] rst = pingTest.ping(chapterUrl);
                builder.append(context.getString(R.string.url_resolve));
                builder.append(rst[0]);
                builder.append("\n");
                builder.append(rst[1]);
                builder.append("\n");
                if (!StringUtil.isEmpty(rst[2])) {
                    builder.append(context.getString(R.string.packet_loss));
                    builder.append(rst[2]);
                    builder.append("\n");
                }
            } catch (IOException e) {
                // An IOException drops only the ping section; traceroute and the rest of the
                // report still run.
                e.printStackTrace();
            }

            //tracert
            try {
                String tracerRtRst = NetworkDiagnostics.traceRoute(chapterUrl);
                // An empty traceroute result is reported as the failure string.
                if (StringUtil.isEmpty(tracerRtRst))
                    tracerRtRst = context.getString(R.string.failed_string);
                builder.append(context.getString(R.string.route_track));
                builder.append(tracerRtRst);
            } catch (Throwable e) {
                // Any error, not only IOException, ends the report with the failure string
                // followed by the exception message.
                e.printStackTrace();
                builder.append(context.getString(R.string.route_track));
                builder.append(context.getString(R.string.failed_string) + e.getMessage());
            }

            if (AppConfig.DEBUG) {
                Logger.e(builder.toString());
            }
            return builder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread after doInBackground returns.
            reportResult(s);
        }

        protected void reportResult(String networkInfo) {
            super.onPostExecute(networkInfo);
            // The diagnostic text goes into the netWorkType field, the stored message into
            // ErrorType, and the Message field is left empty.
            reportChapterError(bookId, chapterIndex, message, "", networkInfo, callback);
        }
    }
}
