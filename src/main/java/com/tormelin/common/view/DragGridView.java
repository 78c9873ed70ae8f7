package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid whose items may be picked up by a long press while dragging is allowed; with dragging
 * off it takes no long presses.
 */
public class DragGridView extends GridView {

	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanDrag(boolean canDrag) {
		setLongClickable(canDrag);
	}
}
