/*
 * Lays out and draws a reward image as a page block centred horizontally, and sends a chapter
 * reward request when it is tapped. layout places the image at the given y and reserves a 10 dp
 * gap below it. Touches within the image bounds dim it while pressed, through the base class's
 * hitTest hooks.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;

public class ImagePage extends BaseTextPage implements DrawableBlock,
TouchableBlock {

	private static boolean debug = AppConfig.DEBUG;
	private Bitmap image;
	private float offsetHeight = 0;

	RectF bounds;

	private float top;
	private float bottom;
	
	@Override
	public float getHeight() {
		return offsetHeight;
	}

	@Override
	public float getWidth() {
		return bounds.width();
	}

	public ImagePage(ImagePage other) {
		super(other);
		image = other.image;
		top = other.top;
		bottom = other.bottom;
		offsetHeight = other.offsetHeight;
		// bounds is copied, so laying out the copy leaves the original's position unchanged.
		bounds = new RectF(other.bounds);
	}

	public ImagePage(StringBuffer content, LayoutConstants config) {
		super(content);
		image = ReadSettings.getInstance().getRewardImage();
		bounds = new RectF();
		int width = config.getWidth();
		int imgWidth = image.getWidth();
		// Centring uses integer division: a 1080 width with a 400 px image gives left 340 and
		// right 740.
		bounds.left = (width - imgWidth) / 2;
		bounds.right =  (width + imgWidth)/2;

	}

	@Override
	public float layout(float xOffset, float yOffset, int width) {
		top = yOffset;

		bounds.top = yOffset;
		bounds.bottom = yOffset + image.getHeight();

		//10dp
		bottom = yOffset = bounds.bottom + Utils.dpToPxSimple(10);
		// Example: yOffset 300 and a 200 px image give image bounds from 300 to 500 and a block
		// ending at 500 plus 10 dp.
		this.offsetHeight = bottom - top;
		return yOffset;
	}

	@Override
	public boolean isInRange(int childIndex, float yOffset) {
		// The range includes the gap below the image, while taps count only within the image
		// bounds.
		return yOffset >= top && yOffset <= bottom ? true : false;
	}

	@Override
	public void draw2(Canvas canvasDroid, Paint text2PaintInfo) {
		if (!isVisible())
			return;

		int alpha = text2PaintInfo.getAlpha();
		text2PaintInfo.setDither(true);
		if (isPressed()) {
			// Alpha is halved while pressed; the paint's alpha is put back after drawing, but
			// dither is left on.
			text2PaintInfo.setAlpha(128);
		}

		canvasDroid.drawBitmap(image, bounds.left, bounds.top, text2PaintInfo);

		text2PaintInfo.setAlpha(alpha);
	}

	@Override
	protected boolean containsPoint(float x, float y) {
		return bounds.contains(x, y);
	}

	@Override
	protected void onPress() {
		refreshPanel();
		BookReadReceiver.sendInvalidate();
	}

	@Override
	protected void onRelease() {
		refreshPanel();
		BookReadReceiver.sendInvalidate();
	}

	@Override
	protected void onTap(int x, int y) {
		BookReadReceiver.sendChapterReward();
	}

}
