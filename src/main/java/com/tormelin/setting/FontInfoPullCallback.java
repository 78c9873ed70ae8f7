/*
 * Receives a font-info request's result and installs a new FontAdapter on the typeface activity.
 * On success the fonts pass through the activity's filter. When a default font exists, the list is
 * framed by the default font first and the extra font last. On error it toasts a failure and, only
 * when a default font exists, falls back to the activity's local font list framed the same way.
 */
package com.tormelin.setting;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

class FontInfoPullCallback implements DataPullListener {
    final TypefaceActivity activity;

    FontInfoPullCallback(TypefaceActivity typefaceactivity) {
        activity = typefaceactivity;
    }

    @Override
    public void onError(int i, int j, DataPullover.PullResult pullresult) {
        // 17 is Gravity.CENTER.
        ToastUtil.showAtGravity(R.string.sign_details_fail, 17, 0);
        ArrayList arraylist;
        // Without a default font, only the toast appears and the current list stays.
        if (activity.defaultFont != null) {
            arraylist = activity.getFontList();
            ArrayList arraylist1 = new ArrayList();
            arraylist1.add(activity.defaultFont);
            if (arraylist.size() > 0) {
                // Each local font is marked bought, with image "local" and price -1, the same
                // price FontPriceResetRunnable gives downloaded fonts.
                for(int k = 0; k < arraylist.size(); k++) {
                    ((ProtocolData.FontInfo) arraylist.get(k)).hasBuy = true;
                    ((ProtocolData.FontInfo) arraylist.get(k)).fontImg = "local";
                    ((ProtocolData.FontInfo) arraylist.get(k)).price = -1;
                    arraylist1.add(arraylist.get(k));
                }

            }
            // The extra font always closes the fallback list.
            arraylist1.add(activity.extraFont);
            activity.fontAdapter = new FontAdapter(activity, arraylist1);
            activity.showFontList();
        }
    }

    @Override
    public void onPulled(int i, Object obj, DataPullover.PullResult pullresult) {
        handleFontInfo(i, (ProtocolData.GetFontInfoResponse) obj, pullresult);
    }

    public void handleFontInfo(int i, ProtocolData.GetFontInfoResponse getfontinforesponse, DataPullover.PullResult pullresult) {
        // A null response or null font list leaves the current adapter untouched.
        if (getfontinforesponse != null && getfontinforesponse.fonts != null) {
            // The filtered list must accept inserts, because the two add calls below modify it.
            getfontinforesponse.fonts = activity.filterFonts(getfontinforesponse.fonts);
            if (activity.defaultFont != null) {
                // Adding at index size appends, so the extra font ends up last.
                getfontinforesponse.fonts.add(0, activity.defaultFont);
                getfontinforesponse.fonts.add(getfontinforesponse.fonts.size(), activity.extraFont);
            }
            activity.fontAdapter = new FontAdapter(activity, getfontinforesponse.fonts);
            activity.showFontList();
        }
    }
}
