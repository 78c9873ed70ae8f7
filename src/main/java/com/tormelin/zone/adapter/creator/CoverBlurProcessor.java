/*
 * Turns a cover image into a blurred background: a copy is cropped to the item's width-to-height
 * ratio and then blurred.
 */
package com.tormelin.zone.adapter.creator;

import android.graphics.Bitmap;

import com.tormelin.common.bitmaps.BitmapProcessor;
import com.tormelin.common.bitmaps.BlurBitmapProcessor;
import com.tormelin.common.bitmaps.CropBitmapProcessor;

/**
 * 封面背景模糊操作类
 *
 */
class CoverBlurProcessor implements BitmapProcessor {
	final DetailWebItemCreator owner;
	final int width;
	final int height;
        CoverBlurProcessor(DetailWebItemCreator res,final int locBWidth, final int loadBHeight) {
        	owner = res;
        	width = locBWidth;
        	height = loadBHeight;
        }

        @Override
        public Bitmap process(Bitmap bitmap) {
            Bitmap copy = Bitmap.createBitmap(bitmap);
            // The ratio uses float division, so a 1000 by 600 item gives about 1.67 rather than
            // the integer 1; width / 4, here 250, is also passed.
            Bitmap newBit = new CropBitmapProcessor((float)width / height, width / 4, 1).process(copy);
            // A null crop result ends processing, and null is returned without any blurring.
            if (newBit == null) {
            	return null;
            }
            
            // 将bitmap进行模糊处理
            newBit = new BlurBitmapProcessor(20, true).process(newBit);

            return newBit;
        }
    }
