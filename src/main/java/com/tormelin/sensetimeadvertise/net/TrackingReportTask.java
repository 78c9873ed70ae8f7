/*
 * AsyncTask that AdLoader.reportTracking starts on the main thread: it requests the tracking URL
 * with httpGet on a background thread and discards the response.
 */
package com.tormelin.sensetimeadvertise.net;

import android.os.AsyncTask;

final class TrackingReportTask extends AsyncTask<Void, Void, Void> {
    final String trackingUrl;

    TrackingReportTask(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return performReport(params);
    }

    protected Void performReport(Void... params) {
        HttpUtil.httpGet(trackingUrl);
        return null;
    }
}
