/*
 * Keeps a per-user reward marker as a file in the app's temp directory, whose content is a
 * duration and whose last-modified time marks the start of the window. The constructor loads the
 * stored duration, saveExpiry rewrites the file to restart the window, and isFresh compares the
 * file's age against that duration.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.changdulib.util.hash.HashUtils;
import com.tormelin.util.FileUtils2;
import com.tormelin.util.Utils;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.io.File;

public class AdRewardMarker extends ExpiryMarkerBase {

    private long expirySeconds;

    public AdRewardMarker() {
        String markerPath = getMarkerPath();
        String readFile = FileUtils2.readFile(markerPath);
        expirySeconds = 0l;
        try {
            // If the file content does not parse as a long, the error is printed and the value
            // stays 0, which makes isFresh return false.
            expirySeconds = Long.valueOf(readFile);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFresh(String bookId, int chapterID) {
        String markerPath = getMarkerPath();
        File file = new File(markerPath);

        // Example: a stored value of 60 gives a 60000 ms window, so a file modified 30000 ms ago
        // is fresh; a timestamp in the future gives a negative delay and is not fresh.
        long delay = System.currentTimeMillis() - file.lastModified();
        return file.exists() && (delay < (expirySeconds * 1000L)) && delay >= 0;
    }

    @Override
    public void saveExpiry(String bookId, int chapterID, long expiryMS) {
        expirySeconds = expiryMS;
        String markerPath = getMarkerPath();
        FileUtils2.writeFile("" + expiryMS, markerPath);
    }

    private final String getMarkerPath() {
        return StoragePaths.getAbsolutePath("temp") + File.separator + buildMarkerKey();
    }

    private String buildMarkerKey() {
        UserSessionInfo currentUser = UserSession.getCurrentUser();
        String raw = null;
        if (null != currentUser) {
            raw = "advertise_reward_mark_" + currentUser.getUserId();
        } else {
            raw = "advertise_reward_mark_" + Utils.getOrCreateUuid();
        }
        return new HashUtils().hash(raw);
    }

}
