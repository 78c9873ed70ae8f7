package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid that, once expanded, takes the height of all its rows, so that it can sit inside a list
 * or a scroll view; when it is not touchable, its touches go to the views around it.
 */
public class ExpandableHeightGridView extends GridView {

	private boolean expanded = false;
	private boolean touchable = true;

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return touchable ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return touchable ? super.dispatchTouchEvent(ev) : false;
	}
}
