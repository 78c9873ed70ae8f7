/*
 * Searches the book text for the next occurrence of cachedPath, keeping its search state on
 * TextViewerActivity between runs. cachedUrl holds the current text block, searchLocation holds
 * its location, and searchOffset holds the position to resume from. Each run reports at most one
 * hit, as message 100002 with the location and index, then returns. Running out of text sends
 * 100003, and a cleared hasSelection sends 100004.
 */
package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Message;

import com.tormelin.changdulib.Logger;

class FindTextThread extends Thread {
    final TextViewerActivity activity;

    FindTextThread(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The loop exits only by returning on a hit or on missing content, or by hasSelection
        // becoming false; a miss just goes round again.
        while (this.activity.hasSelection) {
            try {
                // A negative offset, no cached text, or an offset at or past its end reloads the
                // location and content from bookSession and restarts at 0. A miss from indexOf
                // leaves -1, so the next pass reloads.
                if (this.activity.searchOffset < 0
                        || this.activity.cachedUrl == null
                        || this.activity.searchOffset >= this.activity.cachedUrl
                        .length()) {
                    this.activity.searchLocation = this.activity.bookSession
                            .getLocation();
                    this.activity.cachedUrl = this.activity.bookSession
                            .getContent();
                    this.activity.searchOffset = 0;
                    if (this.activity.cachedUrl == null) {
                        this.activity.handler.sendEmptyMessage(100003);
                        return;
                    }
                }
                // Example: searching "ab" in "xxabyab" from 0 finds 2; the offset then moves to 4,
                // so the next run finds 5.
                this.activity.searchOffset = this.activity.cachedUrl.indexOf(
                        this.activity.cachedPath, this.activity.searchOffset);
                if (this.activity.searchOffset >= 0) {
                    this.activity.searchResultCount++;

                    Logger.debug("find:" + this.activity.searchOffset + ","
                            + this.activity.searchLocation);
                    Bundle objectData = new Bundle();
                    objectData.putLong("location", this.activity.searchLocation);
                    objectData.putInt("index", this.activity.searchOffset);
                    Message msg = this.activity.handler.obtainMessage();
                    msg.what = 100002;
                    msg.setData(objectData);
                    msg.sendToTarget();
                    this.activity.searchOffset += this.activity.cachedPath
                            .length();
                    return;
                }
            } catch (Exception e) {
                // An exception clears hasSelection, which ends the loop and leads to message
                // 100004 below.
                this.activity.hasSelection = false;
                Logger.error(e);
            }
        }
        if (!this.activity.hasSelection) {
            this.activity.cachedUrl = null;
            this.activity.handler.sendEmptyMessage(100004);
        }
    }
}
