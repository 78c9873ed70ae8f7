/*
 * Runnable that calls notifyDataSetChanged on one comic adapter; refreshOnUiThread posts it to the
 * UI thread.
 */
package com.tormelin.comic;

class AdapterRefreshTask implements Runnable {
    final ComicExpandAdapter adapter;

    AdapterRefreshTask(ComicExpandAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
