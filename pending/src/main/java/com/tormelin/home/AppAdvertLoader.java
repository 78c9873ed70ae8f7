/*
 * Handles the reply to a popup-advert request (protocol 40034) and picks the first popup whose id
 * is not yet listed in the comma-separated "haspop" preference. It writes that popup's fields to
 * the "AppAdvertDialog" preferences and starts loading its image. Results are shared with
 * AdvertPopup through its static fields. On success, on a failed reply and on a pull error alike,
 * AdvertPopup.loaded is set and AdvertPopup.refreshPopup runs.
 */
package com.tormelin.home;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;

import java.text.SimpleDateFormat;
import java.util.Date;

final class AppAdvertLoader implements DataPullListener {
    final Activity activity;

    AppAdvertLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int code, Object data, DataPullover.PullResult result) {
        handleAdvertResponse(code, (ProtocolData.Response_40034) data, result);
    }

    public void handleAdvertResponse(int code, ProtocolData.Response_40034 data, DataPullover.PullResult result) {
        // Set before any checks, so the refreshPopup call at the end sees it on every path,
        // including a bad reply.
        AdvertPopup.loaded = true;

        // A resultState of 10000 is the only value taken as success here; anything else only logs.
        if (null != data && 10000 == data.resultState && null != activity) {
            AdvertPopup.advertPrefs = activity.getSharedPreferences("AppAdvertDialog", 0);
            android.content.SharedPreferences.Editor editor = AdvertPopup.advertPrefs.edit();
            if (null != data.popInfoList && data.popInfoList.size() != 0) {
                ProtocolData.PopInfo popinfo = null;
                try {
                    // pick the first popup not yet shown; daily popups (type 1) are keyed by date
                    String strHasPop = AdvertPopup.advertPrefs.getString("haspop", "");
                    // An empty "haspop" splits into one empty entry, which the isEmpty check below
                    // skips, so every popup then counts as not yet shown.
                    String hasPopArray[] = strHasPop.split(",");
                    if (hasPopArray.length > 0) {
                        // Type-1 popups are matched against a key made of the date pattern
                        // yyyy-MM-dd- plus the id. Id 7 on one day never matches the key built on
                        // the next day, so such a popup can show once per day. Other types use the
                        // bare id and match on any day.
                        String today = new SimpleDateFormat("yyyy-MM-dd-").format(new Date(System.currentTimeMillis()));
                        boolean flag;
                        for (java.util.Iterator iterator = data.popInfoList.iterator(); iterator.hasNext(); ) {
                            ProtocolData.PopInfo info = (ProtocolData.PopInfo) iterator.next();
                            String idString = info.type != 1 ? String.valueOf(info.id) : (new StringBuilder()).append(today).append(String.valueOf(info.id)).toString();
                            flag = false;
                            for (int j = hasPopArray.length - 1; j >= 0; j--) {
                                if (!TextUtils.isEmpty(hasPopArray[j]) && idString.equalsIgnoreCase(hasPopArray[j])) {
                                    flag = true;
                                    break;
                                }
                            }

                            // List order decides: the first popup with no match in "haspop" is
                            // taken and the scan stops.
                            if (!flag) {
                                popinfo = info;
                                break;
                            }
                        }

                    }
                } catch (Exception e) {
                    // popinfo is set only just before the break, so an exception during the scan
                    // leaves it null and nothing is stored.
                    e.printStackTrace();
                }
                if (null != popinfo) {
                    // The listener is registered before the commit below, so
                    // AdvertPopup.prefsListener is notified of these writes.
                    AdvertPopup.advertPrefs.registerOnSharedPreferenceChangeListener(AdvertPopup.prefsListener);
                    editor.putString("begin", popinfo.beginTime);
                    editor.putString("end", popinfo.endTime);
                    editor.putString("img", popinfo.imgSrc);
                    editor.putString("href", popinfo.href);
                    editor.putLong("id", popinfo.id);
                    editor.putInt("type", popinfo.type);
                    editor.commit();
                    // Only starts the image pull; no listener is passed, so nothing here waits for
                    // the result.
                    ImageLoader.getInstance().pullDrawable(activity, popinfo.imgSrc, 0, 0, 0, 0, null);
                }
            } else {
                // An empty or missing list clears every key in "AppAdvertDialog", including
                // "haspop", so all popups count as unseen again.
                editor.clear();
                editor.commit();
            }
        } else {
            Log.e("AppAdvertDialog", "loadAppAdvert error");
        }
        AdvertPopup.refreshPopup(activity);
    }

    @Override
    public void onError(int code, int error, DataPullover.PullResult result) {
        Log.e("AppAdvertDialog", (new StringBuilder()).append("pullNdData 40034 error:").append(error).toString());
        AdvertPopup.loaded = true;
        AdvertPopup.refreshPopup(activity);
    }

}
