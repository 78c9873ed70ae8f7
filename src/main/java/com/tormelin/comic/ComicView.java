package com.tormelin.comic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.comicengine.draw.DrawView;
import com.tormelin.comicengine.draw.PageDrawLayer;

/**
 * The comic reader's page in the pager layout: draws what its draw layer draws and hands it its
 * touches.
 */
public class ComicView extends View implements DrawView {
    private PageDrawLayer drawLayer;

    public ComicView(Context context) {
        super(context);
    }

    public ComicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDrawLayer(PageDrawLayer drawLayer) {
        this.drawLayer = drawLayer;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawLayer != null) {
            drawLayer.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawLayer != null && drawLayer.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
