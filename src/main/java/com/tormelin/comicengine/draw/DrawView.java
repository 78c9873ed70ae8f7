package com.tormelin.comicengine.draw;

import android.content.Context;

/**
 * The surface that the pager draws its page into (ComicView): it hands its drawing and its
 * touches to the draw layer.
 */
public interface DrawView {
	Context getContext();

	int getWidth();

	int getHeight();

	void postInvalidate();

	void setDrawLayer(PageDrawLayer drawLayer);
}
