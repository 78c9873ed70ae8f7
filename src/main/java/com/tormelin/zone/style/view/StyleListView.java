/*
 * A ListView that acts as a nested-scrolling child by forwarding every NestedScrollingChild call
 * to a NestedScrollingChildHelper, so a nested-scrolling parent can react to its scrolls. An
 * attached flag, set and cleared by the window attach and detach callbacks, changes how touch
 * interception and activity forwarding behave while the view is off-window. Each touch event goes
 * first to a NestedTouchHelper, then clears a hosting StyleActivity's reply draft unless it is a
 * down event, and finally reaches normal ListView handling. It also estimates its vertical scroll
 * offset from cached row heights.
 */
package com.tormelin.zone.style.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tormelin.changdulib.Logger;
import com.tormelin.util.Utils;
import com.tormelin.zone.style.StyleActivity;

public class StyleListView extends ListView implements NestedScrollingChild {
    private View motionView;
    private NestedScrollingChildHelper nestedHelper;
    private NestedTouchHelper touchHelper;
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow.
     */
    private boolean attached = false;

    public StyleListView(Context context) {
        this(context, null);
    }

    public StyleListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public StyleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
        initNestedScroll();
    }

	private void initLayout() {
	}

    /**
     * While detached, every event is intercepted; an ArrayIndexOutOfBoundsException from
     * ListView's own interception is caught and also reported as intercepted, so the list takes
     * the gesture instead of crashing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!attached)
            return true;

        try {
            return super.onInterceptTouchEvent(ev);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            return true;
        }
    }

    /**
     * Each of the 10 cached heights starts at 60dp; headCount must not exceed heights.length, or
     * the caching and summing loops index past the array.
     */
    final private int defaultHeight = Utils.dpToPxSimple(60);
    private int headCount = 10;
    int[] heights = new int[] { defaultHeight, defaultHeight, defaultHeight, defaultHeight,defaultHeight,
            defaultHeight, defaultHeight, defaultHeight, defaultHeight, defaultHeight };

    /*
	 * 估算列表的滚动偏移：前 headCount 项使用缓存的实际高度，之后按首个可见项高度估算
	 */
    public int getScrollOffset()
    {
        // Example for the early branch: position 3 with cached heights 100, 120 and 80 px, a 2 px
        // divider and a first child whose top is -30 gives 300 + 3*2 + 30 = 336. Only the first
        // visible position's height is written, so positions never seen first keep the 60dp
        // default.
        View childView = null;
        if ((childView = getChildAt(0))==null)
            return 0;
        int top = 0, position = getFirstVisiblePosition(), height = childView.getHeight();
        if (position < headCount)
            heights[position] = height;

        if (position < headCount) {
            for (int i = 0; i < position; i++) {//当列表在首项顶部或接近首项顶部时，累加缓存高度
                top += heights[i];
            }
        } else {
            // Past the cache, the larger of the full cached sum and the first visible row's height
            // times position is used; position 15, row height 50 px and cached sum 900 px give
            // max(900, 750) = 900 before dividers.
            final int h = height * position;
            int X = 0;
            for (int i = 0; i < headCount; i++) {
                X += heights[i];
            }
            top = Math.max(X, h);
        }

        top += getDividerHeight() * (position>0?position:0);//分割线附加高度
        return Math.abs(childView.getTop()) + top;//首个可见项顶部偏移加上方累计高度
    }

    public View getMotionView() {
        return motionView;
    }

    public void setMotionView(View mv) {
        motionView = mv;
    }

	/**
	 * Nested scrolling is switched on at construction; the overrides below pass each call
	 * unchanged to the helper, which tracks the parent a nested scroll was started with.
	 */
	private void initNestedScroll() {
		nestedHelper = new NestedScrollingChildHelper(this);
		nestedHelper.setNestedScrollingEnabled(true);
        touchHelper = new NestedTouchHelper(getContext());
	}
	
	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		nestedHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return nestedHelper.isNestedScrollingEnabled();
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return nestedHelper.startNestedScroll(axes);
	}

	@Override
	public void stopNestedScroll() {
		nestedHelper.stopNestedScroll();
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return nestedHelper.hasNestedScrollingParent();
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
										int[] offsetInWindow) {
		return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
				dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Order matters: the nested touch helper sees the event first, the activity hook second and
     * ListView last; any exception from ListView's handling is logged and the event is reported as
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchHelper != null) {
            touchHelper.handleTouch(this, ev);
        }

        dispatchTouchToActivity(ev);
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            Logger.e(e);
            return true;
        }
    }

    /**
     * Does nothing while detached or for ACTION_DOWN; any other action clears the reply draft when
     * the host is a StyleActivity. The context must be an Activity, since the cast throws
     * ClassCastException otherwise.
     */
    public void dispatchTouchToActivity(MotionEvent ev) {
        if (!attached)
            return;

        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            Activity activity = (Activity) getContext();
            if (activity instanceof StyleActivity) {
                StyleActivity styleActivity = (StyleActivity) activity;
                styleActivity.clearReplyDraft();
            }
        }
    }

    /**
     * Checks each visible StyleView child whose hit rect contains (x, y) and takes the first
     * pressed, visible FormView in it; rect is overwritten as scratch space. The outer loop keeps
     * going after a match, so a later matching child's pressed form replaces an earlier one, and
     * null means none was found.
     */
    private FormView findPressedItem(int x, int y, Rect rect) {
        int childCount = getChildCount();
        final int count = childCount;
        FormView pressedView = null;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null || !(child instanceof StyleView) || child.getVisibility() != VISIBLE)
                continue;

            child.getHitRect(rect);
            if (!rect.contains(x, y))
                continue;

            StyleView styleView = (StyleView)child;

            int formCount = styleView.getFormViewCount();
            for (int j = 0; j < formCount; j++) {
                FormView formView = styleView.getFormView(j);
                if (formView == null || formView.getVisibility() != VISIBLE)
                    continue;

                if (formView.isPressed()) {
                    pressedView = formView;
                    break;
                }
            }
        }

        return pressedView;
    }
}
