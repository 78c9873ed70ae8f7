/*
 * Builds the listener that decides how a book store layout or style layout is loaded, chosen by
 * the low byte of a type value.
 */
package com.tormelin.zone;

import android.text.TextUtils;

import com.tormelin.changdulib.Logger;
import com.tormelin.skin.SkinManager;
import com.tormelin.zone.style.view.StyleLayout;

public final class StyleLayoutFactory {
	public static final int TYPE_MASK = 0x000000ff;
	public static final int TYPE_PLAIN = 0X00000000;
	public static final int TYPE_STYLE = 0X00000001;

	public static StyleLayoutFactory.LayoutListener create(int type) {
		Class<? extends StyleLayoutFactory.LayoutListener> clazz = null;
		// Only the low 8 bits choose: 0x101 gives 1 and a RefreshLayoutListener, and any low byte
		// other than 0 or 1 gives null.
		switch (type & TYPE_MASK) {
		case TYPE_PLAIN:
			clazz = DefaultLayoutListener.class;
			break;
		case TYPE_STYLE:
			clazz = RefreshLayoutListener.class;
			break;
		default:
		}
		
		StyleLayoutFactory.LayoutListener listener = null;
		if (clazz != null) {
			try {
				// A new instance is made by reflection on each call; if that throws, the error is
				// logged and null returned.
				listener = clazz.newInstance();
			} catch (Exception e) {
				Logger.error(e);
			}
		}

		return listener;
	}
	
	public static interface LayoutListener {
		void onBookStoreLayout(BookStoreLayout  layout);
		void onStyleLayout(StyleLayout layout,String url);
	}
	
	public static class DefaultLayoutListener implements LayoutListener {

		@Override
		public void onBookStoreLayout(BookStoreLayout layout) {
			
		}

		@Override
		public void onStyleLayout(com.tormelin.zone.style.view.StyleLayout layout,
				String url) {
			if(layout==null || TextUtils.isEmpty(url)){
				return;
			}
			
			boolean isShift=true;
			// History is reset when isFirstApply or isFirstOutDate returns true; the page is
			// always loaded with isShift true.
			boolean resetHistory=SkinManager.getInstance().isFirstApply() || SkinManager.getInstance().isFirstOutDate();
			
			layout.loadUrl(url, resetHistory, isShift, false, false);
		}
		
	}
	
	public static class RefreshLayoutListener extends DefaultLayoutListener {
		@Override
		public void onBookStoreLayout(BookStoreLayout layout) {
			super.onBookStoreLayout(layout);
			
			if(layout!=null){
				// Adds a refresh on top of the base no-op; a null layout is skipped.
				layout.refresh();
			}
		}

		@Override
		public void onStyleLayout(
				com.tormelin.zone.style.view.StyleLayout layout,
				String url) {
			super.onStyleLayout(layout, url);
		}

	}
}
