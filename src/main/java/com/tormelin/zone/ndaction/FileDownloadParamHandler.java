/*
 * Parses a comma-separated download descriptor. The first field becomes the primary value,
 * followed by a URL-decoded file extension and save-as name, plus a book id when there are four or
 * more fields. A single field gets extension "0" and the current time as its name. Exactly two
 * fields, or empty data, store nothing.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlUtil;
import com.tormelin.util.file.FileBytes;

import java.net.URLDecoder;

final class FileDownloadParamHandler implements ParamUtils.ParamHandler {
    @Override
    public void handle(NdAction.ActionParams params, String data) {
        String[] fileData = TextUtils.split(data, ",");
        if (fileData != null && fileData.length >= 4) {
            params.setPrimary(fileData[0]);
            params.putParam("file_extension", UrlUtil.normalize(URLDecoder.decode(fileData[1])));
            params.putParam("save_as_file_name", FileBytes.sanitizeName(UrlUtil.normalize(URLDecoder.decode(fileData[2]))));
            params.putParam("book_id", fileData[3]);
        } else if (fileData != null && fileData.length >= 3) {
            params.setPrimary(fileData[0]);
            params.putParam("file_extension", UrlUtil.normalize(URLDecoder.decode(fileData[1])));
            params.putParam("save_as_file_name", FileBytes.sanitizeName(UrlUtil.normalize(URLDecoder.decode(fileData[2]))));
        } else if (fileData != null && fileData.length == 1) {
            params.setPrimary(fileData[0]);
            params.putParam("file_extension", "0");
            // The name is the current time in milliseconds, so single-field downloads started at
            // different milliseconds get different names.
            params.putParam("save_as_file_name", Long.toString(System.currentTimeMillis()));
        }
    }
}
