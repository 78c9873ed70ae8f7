/*
 * Drives the comic page display through chained messages. 1462 shows a page and fits it to the
 * screen. 1762 and 1562 put a side image in the next or previous view, then send 1862 or 1662.
 * Those run paired 300 ms slides that move the current view out and the side view in.
 */
package com.tormelin.bookread.ndb;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.tormelin.util.Utils;

class ComicHandler extends Handler {
	final ComicActivity activity;

	ComicHandler(ComicActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void handleMessage(Message message) {
		// 1362 shows the page only when obj really is a PageImage, fitted to the screen by 1462.
		if (message.what == 1362) {
			if ((message.obj != null)
					&& ((message.obj instanceof ComicActivity.PageImage))) {
				// The image is re-queued rather than fitted in place, so fitting happens on a
				// later pass of the message loop.
				sendMessage(obtainMessage(1462, message.obj));
			}
		} else if (message.what == 1462) {
			activity.showPageImage((ComicActivity.PageImage) message.obj);
			activity.savedMatrix.set(activity.imageView.getImageMatrix());
			int[] size = Utils.getScreenSize();
			int viewHeight = size[1];
			int viewWidth = size[0];
			// The smaller of the width and height ratios keeps the whole image on screen: a
			// 480x800 screen with a 960x1200 image gives 0.5 against 0.667, so 0.5 is used.
			activity.scale = (float) viewWidth / activity.imageWidth;
			float htmp = (float) viewHeight / activity.imageHeight;
			if (activity.scale > htmp) {
				activity.scale = htmp;
			}
			Matrix matrix = activity.imageView.getImageMatrix();
			// postScale multiplies onto the view's current matrix, so the scale applies on top of
			// whatever the view already holds.
			matrix.postScale(activity.scale, activity.scale);
			activity.imageView.setImageMatrix(matrix);
			activity.savedMatrix.set(matrix);
			activity.adjustImage(activity.imageView);
		} else if (message.what == 1862) {
			activity.nextImageView.setVisibility(View.VISIBLE);
			int offset = activity.imageView.getScrollX();
			// The current view slides left by its width less its horizontal scroll, while the next
			// view enters from the mirrored distance.
			TranslateAnimation integerString = new TranslateAnimation(0, offset
					- activity.imageView.getWidth(), 0, 0);

			integerString.setDuration(300L);
			integerString.setFillEnabled(true);

			TranslateAnimation componentString = new TranslateAnimation(-offset
					+ activity.imageView.getWidth(), 0, 0, 0);

			componentString.setDuration(300L);
			componentString.setFillEnabled(true);
			// Only the incoming view's slide carries the listener, so the activity is told once,
			// when the new page has arrived.
			componentString.setAnimationListener(activity.nextAnimationListener);
			activity.nextImageView.scrollTo(0, 0);
			activity.nextImageView.startAnimation(componentString);
			activity.imageView.startAnimation(integerString);
		} else if (message.what == 1762) {
			// The next view is parked one width to the right before its image is set, and 1862
			// then scrolls it back to 0.
			activity.nextImageView.scrollTo(activity.nextImageView.getWidth(), 0);
			activity.setSidePageImage((ComicActivity.PageImage) message.obj);
			sendEmptyMessage(1862);
		} else if (message.what == 1662) {
			activity.prevImageView.setVisibility(View.VISIBLE);
			int offset = activity.imageView.getScrollX();
			TranslateAnimation integerString = new TranslateAnimation(-offset
					- activity.imageView.getWidth(), 0, 0, 0);

			integerString.setDuration(300L);
			integerString.setFillEnabled(true);

			TranslateAnimation componentString = new TranslateAnimation(0,
					offset + activity.imageView.getWidth(), 0, 0);

			componentString.setDuration(300L);
			componentString.setFillEnabled(true);
			// In the backward slide, the listener sits on the previous view's animation for the
			// same reason.
			integerString.setAnimationListener(activity.prevAnimationListener);
			activity.prevImageView.scrollTo(0, 0);
			activity.prevImageView.startAnimation(integerString);
			activity.imageView.startAnimation(componentString);
		} else if (message.what == 1562) {
			activity.prevImageView.scrollTo(-activity.prevImageView.getWidth(), 0);
			activity.setSidePageImage((ComicActivity.PageImage) message.obj);
			sendEmptyMessage(1662);
		}
	}
}
