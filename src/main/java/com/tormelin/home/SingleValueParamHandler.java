package com.tormelin.home;

import android.os.AsyncTask;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.zone.personal.MessageMetaDBHelper;

/**
 * Counts the unread messages off the main thread and shows the count on the shelf's menu badge.
 */
class SingleValueParamHandler extends AsyncTask<Void, Void, Integer> {
    final Changdu home;
    final int requestCode;

    SingleValueParamHandler(Changdu owner, int requestCode) {
        home = owner;
        this.requestCode = requestCode;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        MessageMetaDBHelper helper = DbManager.getMessageDb();
        if (helper == null) {
            return 0;
        }
        Integer count = helper.countNoRead();
        return count == null ? 0 : count;
    }

    @Override
    protected void onPostExecute(Integer count) {
        home.updateMsgBadge(count);
    }
}
