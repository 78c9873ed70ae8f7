package com.ralmetix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralmetix.network.http.ResponseBuffer;
import com.ralmetix.protocol.base.RequestTask;
import com.ralmetix.protocol.base.ResponseHandler;

/**
 * Turns a finished download into a bitmap and schedules its display on the UI thread.
 */
class ImageResponseHandler implements ResponseHandler.Callback {
	
	final ImageLoader owner;

	ImageResponseHandler(ImageLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object result) {
		
		if (result == null) {
			return;
		}
					
		if (result instanceof RequestTask) {
			RequestTask wrapper = (RequestTask) result;
			// The download is done: the loader no longer holds the task and its view
			owner.pending.remove(wrapper.extra);
			byte[] binary = ((ResponseBuffer)wrapper.buffer).getData();
			// Bytes that BitmapFactory cannot decode give a null bitmap. The display task ignores
			// a null bitmap.
			if (binary != null) {
				final Bitmap bitmap = BitmapFactory.decodeByteArray(((ResponseBuffer)wrapper.buffer).getData(), 0, binary.length);
				final ImageLoader.ImageTask task = (ImageLoader.ImageTask)wrapper.extra;
				// Each post carries its own task and bitmap: a later download may finish before it runs
				owner.getUiHandler().post(new Runnable() { // display image under UI thread
					@Override
					public void run() {
						owner.current = task;
						owner.currentBitmap = bitmap;
						owner.displayTask.run();
					}
				});
			}
		}
	}
}
