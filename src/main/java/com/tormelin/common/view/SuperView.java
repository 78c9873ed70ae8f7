/*
 * Adds nothing to View; the shorter constructors pass null attributes and default style 0 through
 * to the three-argument View constructor.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SuperView extends View {
    public SuperView(Context context) {
        this(context, null ,0);
    }

    public SuperView(Context context, AttributeSet attrs){
        this(context, attrs ,0);
    }

    public SuperView(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
    }
}
