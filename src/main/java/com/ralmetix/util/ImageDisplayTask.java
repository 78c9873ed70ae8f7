/*
 * Runs on the UI thread after a download. It shows the loader's current bitmap in the task's view,
 * passes the bitmap and tag to the task's callback, then clears both shared current slots.
 */
package com.ralmetix.util;

import android.view.View;

class ImageDisplayTask implements Runnable {

		final ImageLoader owner;

		ImageDisplayTask(ImageLoader owner) {
			this.owner = owner;
		}

		@Override
		public void run() {

			if (owner.current == null || owner.currentBitmap == null) {
				return;
			}	
			
			if (owner.current.target != null) {
				owner.current.target.setVisibility(View.VISIBLE);
				owner.current.target.setImageBitmap(owner.currentBitmap);
			}
			
			if (owner.current.callback != null) {
				owner.current.callback.onBitmapReady(owner.currentBitmap, owner.current.tag);
			}
			owner.current = null;
			owner.currentBitmap = null;
		}
	}
