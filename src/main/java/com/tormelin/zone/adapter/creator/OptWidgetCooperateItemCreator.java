/*
 * Shows a FormChild's Style7 children as a four-column grid of single-line text buttons, each
 * wired through FormActionHelper.bindStyleClick as an OPT_WIDGET_BUTTON. createView builds an
 * ExternGridView with its own GridAdapter and GridHolder once per recycled view, and bind pushes
 * the child list into the adapter. The grid measures at its full content height and draws its own
 * dividers. Each adapter reads the creator's formData field, which both bind and createView write.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;

import java.util.ArrayList;

public class OptWidgetCooperateItemCreator extends
        BaseItemCreator<FormChild> {
    public static final String TAG = "com.tormelin.zone.adapter.creator.OptWidgetCooperateItemCreator";

    /**
     * Every GridAdapter of this creator reads this one field, being an inner class; getView binds
     * clicks with whatever FormChild bind or createView last stored here.
     */
    private FormChild formData;

    private static final boolean DEBUG2 = false;

    /**
     * Sets the grid's column count and decides which children get a vertical or a horizontal
     * divider in dispatchDraw.
     */
    private final int columnCount = 4;

    protected void bind(GridHolder holder, FormChild e,
            IDrawablePullover puller, Context context) {

        // The adapter is refilled only when this holder gets a different FormChild. Children are
        // cast to Style7 entries.
        if (holder.formData != e) {
            holder.formData = e;
            this.formData = e;

            // The children are assumed to hold only Style7 entries; otherwise getView throws
            // ClassCastException when it reads one.
            ArrayList<PortalItem_Style7> styles = (ArrayList<PortalItem_Style7>) this.formData.children;

            holder.adapter.setItems(styles);
            holder.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View createView(Context context, IDrawablePullover puller,
            FormChild e, View view, ViewGroup parent) {

        GridHolder holder = null;

        if (view == null || !(view.getTag() instanceof ItemHolder)) {

            ExternGridView gridView = new ExternGridView(context);

            view = gridView;
            GridAdapter adapter = new GridAdapter();
            gridView.setAdapter(adapter);

            holder = new GridHolder();
            holder.gridView = gridView;
            holder.adapter = adapter;

            view.setTag(holder);

            // A new holder has no formData, so bind below refills it and sets this field again
            // unless e is null.
            formData = null;
        } else {
            holder = (GridHolder) view.getTag();
        }

        bind(holder, e, puller, context);

        return view;
    }

    public class ExternGridView extends GridView {

        Paint dividerPaint = null;

        public ExternGridView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            setNumColumns(columnCount);

            dividerPaint = new Paint();
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(getContext().getResources().getColor(
                    R.color.chapter_caption_bg));
        }

        public ExternGridView(Context context) {
            this(context, null);
        }

        public ExternGridView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Dividers are drawn over the children after they paint. With four columns, children
            // 0, 1 and 2 of a row get a line down their right edge and child 3 gets a line across
            // the whole width at its bottom, so a last row of two items has no bottom line.
            super.dispatchDraw(canvas);

            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // 绘制竖排分割线
                if (i % columnCount != (columnCount - 1))// 0-1-2
                    canvas.drawLine(child.getRight(), child.getTop(),
                            child.getRight(), child.getBottom(), dividerPaint);
                else
                    // 绘制横排分割线
                    canvas.drawLine(0, child.getTop() + child.getHeight(),
                            getWidth(), child.getTop() + child.getHeight(),
                            dividerPaint);
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Integer.MAX_VALUE >> 7 is 16777215, small enough for a MeasureSpec size; under
            // AT_MOST, GridView adds up the heights of its rows up to that bound instead of
            // fitting a given height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    public class GridAdapter extends BaseAdapter {

        private ArrayList<PortalItem_Style7> items = null;

        public void setItems(ArrayList<PortalItem_Style7> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // With no items set the grid is empty, and getItem likewise returns null.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are the TextViews made below; a convertView of any other type would
            // fail this cast.
            TextView button = (TextView) convertView;

            if (button == null) {
                button = new TextView(parent.getContext());

                button.setBackgroundResource(R.drawable.form_selector);// 点击背景
                button.setTextColor(parent.getResources().getColorStateList(
                        R.color.uniform_black_red_selector));
                button.setGravity(Gravity.CENTER);
                button.setSingleLine(true);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                DisplayMetrics dm = parent.getResources().getDisplayMetrics();
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the height is then fixed at 55 dp
                // rounded to the nearest pixel, for example 165 px at density 3 and 151 px at
                // density 2.75.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -2,
                        Gravity.CENTER);
                params.height = (int) (TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 55, dm) + 0.5);
                button.setLayoutParams(params);
            }

            // items is read without a null check; getCount returns 0 while items is null, so no
            // position is requested then.
            PortalItem_Style7 data = items
                    .get(position);
            button.setText(data.caption);

            // The click uses the form bound when this button was last drawn.
            FormActionHelper.bindStyleClick(button,
                    formData,
                    NdDataConst.FormStyle.OPT_WIDGET_BUTTON,
                    data,
                    "");

            return button;
        }
    }

    /**
     * formData records which FormChild the adapter was last filled from, so bind can skip
     * refilling for the same one.
     */
    public class GridHolder implements ItemHolder {

        public ExternGridView gridView;
        public GridAdapter adapter;
        public FormChild formData;
    }
}
