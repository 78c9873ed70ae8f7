/*
 * Turns a downloaded avatar bitmap into the blurred background of the person page. It caches the
 * unprocessed bitmap with the presenter, crops it to the proportions of the cover area, and then
 * blurs it.
 */
package com.tormelin.mvp.personal;

import android.graphics.Bitmap;

import com.tormelin.common.bitmaps.BitmapProcessor;
import com.tormelin.common.bitmaps.BlurBitmapProcessor;
import com.tormelin.common.bitmaps.CropBitmapProcessor;

class CoverBitmapProcessor implements BitmapProcessor {
    final PersonActivity activity;
    CoverBitmapProcessor(PersonActivity activity) {
        this.activity=activity;
    }

    @Override
    public Bitmap process(Bitmap target) {
        Bitmap src = Bitmap.createBitmap(target);
        // Width-to-height ratio of the cover area: for example, 1080 px wide over 600 px high
        // gives 1.8.
        float ratio = (float) activity.screenWidth / (float) activity.coverHeight;

        // A quarter of the screen width, which is 270 on a 1080 px screen.
        int blurSize = activity.screenWidth / 4;

        if (src == null || src.isRecycled()) {
            return null;
        }

        // Without a presenter nothing is cached or processed, and null is returned.
        if (activity.getPresenter()==null) {
            return null;
        }
        ((PersonContract.PersonPresenter) activity.getPresenter()).cacheCover(src);
        BitmapProcessor processor = new CropBitmapProcessor(ratio, blurSize, 1.0F);
        src = processor.process(src);

        processor = new BlurBitmapProcessor(20, true);
        src = processor.process(src);

        return src;
    }

}
