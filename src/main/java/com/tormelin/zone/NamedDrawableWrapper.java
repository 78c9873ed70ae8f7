/*
 * A Drawable that carries a name and forwards drawing, alpha, color filter, opacity and bounds to
 * an inner drawable attached later through setDrawable. Until then it draws nothing and ignores
 * alpha and filter.
 */
package com.tormelin.zone;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class NamedDrawableWrapper extends Drawable {

    private String name;

    private Drawable drawable;

    public NamedDrawableWrapper(String n) {
        name = n;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        if (drawable != null) {
            return drawable.getOpacity();
        }
        // With no inner drawable the opacity is 0, the value of PixelFormat.UNKNOWN.
        return 0;
    }

    /**
     * Settings made earlier are not applied to a newly attached drawable, so it keeps its own
     * bounds, alpha and filter until the next setBounds or setter call.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The wrapper records the bounds itself as well, so getBounds on the wrapper matches the
        // inner drawable's bounds.
        super.setBounds(left, top, right, bottom);

        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
        }
    }

    public String getName() {
        return name;
    }

    public boolean hasDrawable() {
        return drawable != null;
    }

}
