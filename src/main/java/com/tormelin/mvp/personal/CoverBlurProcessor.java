/*
 * Bitmap processor for the profile cover: it caches the incoming image through the presenter,
 * crops it to the ratio of screen width to cover height and blurs it with radius 20. It returns
 * null when the bitmap from createBitmap is null or recycled.
 */
package com.tormelin.mvp.personal;

import android.graphics.Bitmap;

import com.tormelin.common.bitmaps.BlurBitmapProcessor;
import com.tormelin.common.bitmaps.BitmapProcessor;
import com.tormelin.common.bitmaps.CropBitmapProcessor;

class CoverBlurProcessor implements BitmapProcessor {
    final PersonActivity activity;

    CoverBlurProcessor(PersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        Bitmap rawBitmap = Bitmap.createBitmap(bitmap);
        // Float division keeps the fraction, e.g. width 1080 and height 720 give 1.5 instead of 1.
        float styleScale = (float) activity.screenWidth / (float) activity.coverHeight;
        int styleFillColor = activity.screenWidth / 4;
        Bitmap result = null;

        if (rawBitmap != null && !rawBitmap.isRecycled()) {
            ((PersonContract.PersonPresenter) activity.getPresenter()).cacheCover(rawBitmap);

            // 调整为styleScale比例
            CropBitmapProcessor imageTransform = new CropBitmapProcessor(styleScale, styleFillColor,
                    1.f);
            Bitmap resizedBitmap = imageTransform.process(rawBitmap);

            BlurBitmapProcessor filter = new BlurBitmapProcessor(20, true);
            result = filter.process(resizedBitmap);
        }

        return result;
    }
}
