/*
 * Acts as a RelativeLayout whose selected state is not passed to its children. Calling setSelected
 * on it changes only the layout's own state, so child views keep their own selection drawing.
 */
package com.tormelin.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutWrapper extends RelativeLayout {

    public RelativeLayoutWrapper(Context context) {
        super(context);
    }

    public RelativeLayoutWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RelativeLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        // Selected state is not dispatched to children
    }
    
}
