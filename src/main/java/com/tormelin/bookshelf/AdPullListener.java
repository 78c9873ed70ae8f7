/*
 * Takes the result of a data pull as a Response_3009, has the activity pick one ad item from it,
 * and shows that item; a failed pull only prints the error type.
 */
package com.tormelin.bookshelf;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class AdPullListener implements DataPullListener {

    final BookShelfActivity activity;

    AdPullListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int id, Object result, DataPullover.PullResult type) {
        // The cast happens here, outside the try in handleAdData, so a result of another type
        // throws to the caller instead of being caught.
        handleAdData(id, (ProtocolData.Response_3009)result, type);
    }

    public void handleAdData(int id, ProtocolData.Response_3009 response, DataPullover.PullResult result ) {
        try {
            activity.isAdLoading = true;
            // An exception from picking or showing the item is printed and swallowed, and nothing
            // is shown.
            ProtocolData.Response_3009_Item adItem = activity.getAdItem(response);
            activity.showAdItem(adItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int id, int errorType, DataPullover.PullResult result) {
        System.out.println(errorType);
    }

}
