package com.tormelin.comicengine.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tormelin.R;
import com.tormelin.comicengine.draw.DrawView;

/**
 * Draws one page for the pager: its picture as large as the screen holds it, in the middle, or
 * the loading text while it hasn't arrived.
 */
public class PageRenderer {
	private final DrawView view;
	private final int width;
	private final int height;
	private final String loadingText;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Rect source = new Rect();
	private final RectF target = new RectF();

	public PageRenderer(Context context, int width, int height, DrawView view) {
		this.view = view;
		this.width = width;
		this.height = height;
		loadingText = context.getString(R.string.common_message_isLoading);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 16);
	}

	public void draw(Canvas canvas, PageFrames.PageFrame frame) {
		int w = view.getWidth() > 0 ? view.getWidth() : width;
		int h = view.getHeight() > 0 ? view.getHeight() : height;
		canvas.drawColor(Color.BLACK);
		if (frame == null || frame.bitmap == null || frame.bitmap.isRecycled()) {
			paint.setColor(Color.LTGRAY);
			canvas.drawText(loadingText, w / 2f, h / 2f, paint);
			return;
		}
		int bw = frame.bitmap.getWidth();
		int bh = frame.bitmap.getHeight();
		float scale = Math.min((float) w / bw, (float) h / bh);
		float left = (w - bw * scale) / 2;
		float top = (h - bh * scale) / 2;
		source.set(0, 0, bw, bh);
		target.set(left, top, left + bw * scale, top + bh * scale);
		canvas.drawBitmap(frame.bitmap, source, target, paint);
	}

	/** Has the page drawn again. */
	public void refresh() {
		view.postInvalidate();
	}
}
