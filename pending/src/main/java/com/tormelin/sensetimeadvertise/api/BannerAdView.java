/*
 * Banner variant of the ad view: instead of assets it loads the first material's first link as an
 * image into the banner layout, and returns null when there are no links, so showAd reports
 * failure.
 */
package com.tormelin.sensetimeadvertise.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.tormelin.sensetimeadvertise.R;
import com.tormelin.sensetimeadvertise.bean.AdvertiseData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class BannerAdView extends AdViewBase {

    @Override
    protected View createView(Context context, List<AdvertiseData> ads) {
        ArrayList<String> urls = ads.get(0).materials.get(0).links;
        if (urls == null || urls.size() == 0) {
            return null;
        }
        View layout = View.inflate(context, R.layout.sense_ad_banner_view, null);
        layout.setPadding(0, 0, 0, 0);
        TextView titleText = (TextView) layout.findViewById(R.id.title);
        TextView subTitleText = (TextView) layout.findViewById(R.id.sub_title);
        ImageView iv = (ImageView) layout.findViewById(R.id.img);

        AQuery aq = new AQuery(context);
        // A static call, so its effect is not limited to this load.
        AbstractAjaxCallback.setSSF(SSLSocketFactory.getSocketFactory());
        String imgUrl = urls.get(0).replace("https://", "http://");
        aq.c(iv).f()
                .image(imgUrl, true, true, 0, R.drawable.default_ad, new BitmapAjaxCallback());
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return layout;
    }

}
