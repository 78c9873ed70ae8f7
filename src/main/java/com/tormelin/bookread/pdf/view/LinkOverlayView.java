package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.tormelin.bookread.pdf.LinkInfo;

/**
 * Drawn over a page view's bitmap: the search hits, and the links while link highlighting is on.
 * Both are in bitmap points and are scaled to the view.
 */
class LinkOverlayView extends View {

	private final PageView pageView;
	private final Paint paint = new Paint();
	private final RectF rect = new RectF();

	LinkOverlayView(PageView pageView, Context context) {
		super(context);
		this.pageView = pageView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageView.loading || pageView.pageBitmap == null || pageView.pageBitmap.isRecycled()) {
			return;
		}
		float sx = getWidth() / (float) pageView.pageBitmap.getWidth();
		float sy = getHeight() / (float) pageView.pageBitmap.getHeight();

		if (pageView.searchBoxes != null) {
			paint.setColor(PageView.highlightColor);
			for (RectF box : pageView.searchBoxes) {
				rect.set(box.left * sx, box.top * sy, box.right * sx, box.bottom * sy);
				canvas.drawRect(rect, paint);
			}
		}

		if (pageView.linkHighlighting && pageView.links != null) {
			paint.setColor(PageView.overlayColor);
			for (LinkInfo link : pageView.links) {
				rect.set(link.left * sx, link.top * sy, link.right * sx, link.bottom * sy);
				canvas.drawRect(rect, paint);
			}
		}
	}
}
