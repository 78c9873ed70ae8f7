/*
 * A link's rectangle, held as the RectF itself, together with its target page number and URI.
 */
package com.tormelin.bookread.pdf;

import android.graphics.RectF;

public class LinkInfo extends RectF
{
	private String uri;
	public int pageNumber;
	
	public LinkInfo(float left, float top, float right, float bottom, int pageNumber, String uri)
	{
		super(left, top, right, bottom);
		this.pageNumber = pageNumber;
		this.uri = uri;
	}
}
