package com.tormelin.comic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.tormelin.comicengine.adapter.AdapterRefresher;
import com.tormelin.comicengine.draw.PageDrawLayer;
import com.tormelin.comicengine.model.PositionCallback;

/**
 * The comic reader's list in the scrolling layout: a chapter to a group, its pages as children,
 * all groups open. A tap goes to the click listener, reaching the end of the book to the scroll
 * listener, the scrolling itself to the page scroll listener.
 */
public class ComicExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private PageDrawLayer.EndCallback scrollListener;
    private PageDrawLayer.RefreshCallback clickListener;
    private AbsListView.OnScrollListener pageScrollListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean atEnd;

    public ComicExpandableListView(Context context) {
        this(context, null);
    }

    public ComicExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setGroupIndicator(null);
        setDivider(null);
        setChildDivider(null);
        setOnScrollListener(this);
    }

    /** Shows source's chapters through a ComicExpandAdapter, which is handed back. */
    public AdapterRefresher setDataSource(ComicDataSource source, PositionCallback callback) {
        ComicExpandAdapter adapter = new ComicExpandAdapter(getContext(), source, callback);
        setAdapter(adapter);
        return adapter;
    }

    public void setScrollListener(PageDrawLayer.EndCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setClickListener(PageDrawLayer.RefreshCallback clickListener) {
        this.clickListener = clickListener;
    }

    public void setPageScrollListener(AbsListView.OnScrollListener pageScrollListener) {
        this.pageScrollListener = pageScrollListener;
    }

    /** Groups stay open: a click on a chapter's head does nothing. */
    @Override
    public boolean performItemClick(View v, int position, long id) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
            if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
                    && clickListener != null) {
                clickListener.onLayerRefresh();
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (pageScrollListener != null) {
            pageScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (pageScrollListener != null) {
            pageScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The end is told once each time the list comes to it.
        boolean end = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !canScrollVertically(1);
        if (end && !atEnd && scrollListener != null) {
            scrollListener.onEnd();
        }
        atEnd = end;
    }
}
