/*
 * Deferred image load that AdViewBase.createView posts for each image asset: when run it loads the
 * asset's url into the target view with memory and file caching and default_ad as fallback.
 */
package com.tormelin.sensetimeadvertise.api;

import android.content.Context;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.tormelin.sensetimeadvertise.R;
import com.tormelin.sensetimeadvertise.bean.AssetData;

import org.apache.http.conn.ssl.SSLSocketFactory;

class ImageLoadTask implements Runnable {

    final AdViewBase outer;
    final Context context;
    final ImageView imageView;
    final AssetData asset;

    ImageLoadTask(AdViewBase aavb, Context context, ImageView imageView, AssetData assetData) {
        outer = aavb;
        this.context = context;
        this.imageView = imageView;
        asset = assetData;
    }

    @Override
    public void run() {
        AQuery aq = new AQuery(context);
        // A static call, so its effect reaches beyond this one load.
        AbstractAjaxCallback.setSSF(SSLSocketFactory.getSocketFactory());
        String imgUrl = asset.url.replace("https://", "http://");
        aq.c(imageView).f()
                .image(imgUrl,
                        true,
                        true,
                        0,
                        R.drawable.default_ad,
                        new BitmapAjaxCallback());
    }
}
