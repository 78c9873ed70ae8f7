/*
 * Turns an action URL into a numeric id built by concatenating its lower-cased query parameters.
 * It returns -1 for an empty URL, a missing actionid, a non-numeric cid, or a key that
 * NumberStringUtils.toIntOrDefault maps to its -1 default.
 */
package com.tormelin.zone.action;

import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.util.NumberStringUtils;

public class ActionUrlParser {
    public static int parseActionId(String actionUrl) {
        int actionId = -1;
        if (TextUtils.isEmpty(actionUrl)) {
            return -1;
        }
        // The whole URL is lower-cased before parsing, so parameter names match regardless of
        // case; digits are unaffected.
        Uri uri = Uri.parse(actionUrl.toLowerCase());
        String actionid = uri.getQueryParameter("actionid");
        if (!TextUtils.isEmpty(actionid)) {
            String siteId = uri.getQueryParameter("siteid");
            String key;
            if (!TextUtils.isEmpty(siteId)) {
                // siteid is appended as text, so actionid=12&siteid=5 gives the key "125".
                key = actionid + siteId;
            } else {
                key = actionid;
            }
            // Form urls of action 3001 also fold the form type and id into the key.
            if (!(TextUtils.isEmpty(actionUrl) || actionUrl.toLowerCase().contains("ndaction:") || !actionUrl.toLowerCase().contains("&formtype=") || TextUtils.isEmpty(actionid) || !actionid.equalsIgnoreCase("3001"))) {
                // This branch runs only when the URL has no "ndaction:", contains the literal
                // "&formtype=" (so formtype cannot be the first parameter), and actionid is 3001.
                String formType = uri.getQueryParameter("formtype");
                if (!TextUtils.isEmpty(formType)) {
                    try {
                        key = key + formType;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String id = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(id)) {
                    try {
                        key = key + id;
                        // Example: actionid=3001, formtype=2 and id=45 give "3001245". The first
                        // "300" becomes "111", giving "1111245". A key longer than 10 characters
                        // keeps only its last 10.
                        key = key.replaceFirst("300", "111");
                        if (key.length() > 10) {
                            key = key.substring(key.length() - 10, key.length());
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            int cid;
            String cidStr = uri.getQueryParameter("cid");
            // A missing cid counts as 0, but a cid that is present and not numeric makes the whole
            // result -1.
            if (TextUtils.isEmpty(cidStr)) {
                cid = 0;
            } else {
                try {
                    cid = Integer.parseInt(cidStr);
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
            try {
                actionId = NumberStringUtils.toIntOrDefault(key, -1);
                if (cid > 0 && actionId != -1) {
                    // A positive cid shifts the id left by cid + 8 bits, so cid=1 turns 1111245
                    // into 568957440. An int shift uses only the low 5 bits of its count, so
                    // cid=24 shifts by 0.
                    actionId <<= cid + 8;
                }
            } catch (Exception e22) {
                e22.printStackTrace();
            }
        }
        return actionId;
    }
}
