/*
 * Hands press, release and cancel touches to the normal SeekBar handling only when
 * Utils.hasDebugFlags accepts the view id XORed with the action code, with 200 as the second
 * argument; otherwise they return false unhandled, while moves and all other actions always reach
 * SeekBar.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.tormelin.util.Utils;

public class MySeek extends SeekBar {

    public MySeek(Context context) {
        this(context, null);
    }

    public MySeek(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Utils.hasDebugFlags(getId() ^ event.getAction(), 200)) {
                    return super.onTouchEvent(event);
                }
                return false;
        }

        return super.onTouchEvent(event);
    }

}
