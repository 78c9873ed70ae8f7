/*
 * Wraps another drawable and passes drawing, alpha, color filter and opacity straight through to
 * it. It also keeps a showing flag that callers can read and set; the forwarded calls here never
 * read that flag.
 */
package com.tormelin.bookshelf;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class AlphaDrawableWrapper extends Drawable
{
	private final Drawable wrapped;

	/**
	 * Starts true; only setShowing changes it.
	 */
	private boolean showing = true;

	public AlphaDrawableWrapper(Drawable drawable)
	{
		this.wrapped = drawable;
	}

	@Override
	public void draw(Canvas canvas)
	{
		wrapped.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha)
	{
		wrapped.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		wrapped.setColorFilter(cf);
	}

	@Override
	public int getOpacity()
	{
		return wrapped.getOpacity();
	}

	public boolean isShowing()
	{
		return showing;
	}

	public void setShowing(boolean showing)
	{
		this.showing = showing;
	}

	public Drawable getWrapped()
	{
		return wrapped;
	}

}
