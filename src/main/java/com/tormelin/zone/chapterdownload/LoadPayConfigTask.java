/*
 * Loads cached pay channel config off the main thread, refreshes the popup on the main thread if
 * the cache loaded, and then fires the server init request whose reply InitCallback handles.
 */
package com.tormelin.zone.chapterdownload;

import android.os.AsyncTask;

import com.ralmetix.util.ChannelManager;

class LoadPayConfigTask extends AsyncTask<Void, Void, Boolean> {
    final RechargePopup outer;
    LoadPayConfigTask(RechargePopup popup) {
        this.outer = popup;
    }
    @Override
    protected Boolean doInBackground(Void... params) {
        // Load from cache first
        return ChannelManager.getInstance().loadCache();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(result) {
            // The popup is refreshed only when the cache load reports true.
            outer.refresh();
        }

        // After load cached, fire a read operation to server.
        RechargePopup.initPayment();
    }
}
