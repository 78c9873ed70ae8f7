package com.tormelin.admode.download;

import android.text.TextUtils;

import java.io.File;

/**
 * Names a finished download whose path has no extension of its own.
 */
class FileNameGenerator {

    /**
     * The name that the server gave the file, in the folder of the record's path; the path itself
     * when the server gave none.
     */
    static String generate(DownloadData data, String serverFileName) {
        String path = data.getFileName();
        if (TextUtils.isEmpty(serverFileName)) {
            return path;
        }
        return new File(new File(path).getParentFile(), serverFileName).getPath();
    }
}
