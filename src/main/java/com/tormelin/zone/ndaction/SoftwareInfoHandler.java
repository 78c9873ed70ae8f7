/*
 * Exactly two fields give a decoded, sanitized save-as name and a decoded download url. Three or
 * more fields store only the raw third field as show_dialog, without setting the name or url.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlUtil;
import com.tormelin.util.file.FileBytes;

import java.net.URLDecoder;

final class SoftwareInfoHandler implements ParamUtils.ParamHandler {
    @Override
    public void handle(NdAction.ActionParams params, String data) {
        String[] vals = TextUtils.split(data, ",");
        if (vals != null && vals.length == 2) {
            params.putParam("save_as_file_name", FileBytes.sanitizeName(UrlUtil.normalize(URLDecoder.decode(vals[0]))));
            params.setUrl(UrlUtil.normalize(URLDecoder.decode(vals[1])));
        }

        if (vals != null && vals.length > 2) {
            params.putParam("show_dialog", vals[2]);
        }
    }
}
