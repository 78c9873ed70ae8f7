/*
 * Contract that builds a View from a Context and accepts a Drawable to apply.
 */
package com.tormelin.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ViewFactory {

    public View createView(Context context);

	public void applyDrawable(Drawable drawable);

}
