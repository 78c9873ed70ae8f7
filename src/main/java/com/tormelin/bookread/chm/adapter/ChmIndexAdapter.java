/*
 * Renders CHM index entries as TextView rows and keeps one selected position, while subclasses
 * supply the entries through getChmIndex and the row count. getView styles each row by comparing
 * its position with selectedPosition. nextIndex and previousIndex step outward from the selection
 * to the nearest entry that has a file name, then move the selection there and return that entry.
 * Each selection change invalidates the data set, so the list rebuilds its rows with the new
 * highlight.
 */
package com.tormelin.bookread.chm.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.parser.chm.CHMIndex;
import com.tormelin.common.DayNightResources;
import com.tormelin.setting.ReadSettings;

public abstract class ChmIndexAdapter extends BaseAdapter {
    private static String[] IMAGE_EXTENSIONS = {".png", ".bmp", ".gif", ".jpg", ".jpeg"};
    private static String[] TEXT_EXTENSIONS = {"txt"};
    private static String[] HTML_EXTENSIONS = {"html", "htm"};

    protected int selectedPosition;
    /**
     * Row height in pixels. It is applied only when a new row view is created; recycled rows keep
     * the height they were created with.
     */
    public int itemHeight = 60;

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getChmIndex(position);
    }

    /**
     * @param selectedIndex Index of item showed selector.
     */
    public void setSelectedPosition(int selectedIndex) {
        selectedPosition = selectedIndex;
        // Invalidating, rather than only notifying a change, makes the list drop and rebuild its
        // row views, so an old highlight does not linger.
        notifyDataSetInvalidated();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CHMIndex index = getChmIndex(position);
        // A null entry gets an empty row.
        String name = index == null ? null : index.getName();
        String fileName = index == null ? null : index.getFileName();
        // A recycled view is reused only when it is a TextView whose tag is null or not
        // "selected"; anything else gets a fresh TextView.
        TextView tv = (convertView != null && convertView instanceof TextView && (convertView.getTag() == null || !((String) convertView.getTag())
                .equals("selected"))) ? (TextView) convertView
                : new TextView(parent.getContext());
        if (tv != convertView)
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        boolean nightMode = ReadSettings.getInstance().isNightMode();
        if (selectedPosition == position) {
            tv.setTag(new String("selected"));
            tv.setBackgroundResource(DayNightResources
                    .getResourceId("drawable", "list_height_selector", R.drawable.list_height_selector, nightMode));
        } else {
            tv.setTag(null);
            tv.setBackgroundResource(DayNightResources
                    .getResourceId("drawable", "list_selector", R.drawable.list_selector, nightMode));
        }
        tv.setTextSize(17);
        tv.setText(name);
        tv.setTag(fileName);
        applyTextColor(tv, position);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setMaxLines(2);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setPadding(10, 0, 10, 0);
        return tv;
    }

    private void applyTextColor(TextView tv, int position) {
        // The selected row gets a fixed red. Other rows get a color state list, so their text
        // color follows the view's pressed and focused states.
        if (selectedPosition == position) {
            tv.setTextColor(ApplicationInit.appContext.getResources()
                    .getColor(R.color.uniform_red));
        } else {
            tv.setTextColor(ApplicationInit.appContext.getResources()
                    .getColorStateList(R.color.uniform_list_text_selector));
        }
    }

    /**
     * Get next item which index is larger than selected one.
     *
     * @return next item
     */
    public CHMIndex nextIndex() {
        // With the selection on the last row or beyond it, there is nothing to move to, and the
        // selection stays as it is.
        if (selectedPosition >= getCount() - 1)
            return null;
        CHMIndex resultIndex = null;
        int i = 1;
        // Example with 6 rows and selection 3: row 4 has no file name, so the loop goes on to row
        // 5, which has one. It stops with i at 3, and the selection moves to 3 + 3 - 1 = 5.
        do {
            resultIndex = getChmIndex(selectedPosition + i++);
        } while ((resultIndex == null || resultIndex.getFileName() == null) && selectedPosition + i < getCount());
        // When the walk reaches the last row without finding a file name, the result is dropped
        // and the selection is left unchanged.
        if (resultIndex != null && resultIndex.getFileName() == null)
            resultIndex = null;
        if (resultIndex != null)
            setSelectedPosition(selectedPosition + i - 1);
        return resultIndex;
    }

    /**
     * Get previous item which index is smaller than selected one.
     *
     * @return previous item
     */
    public CHMIndex previousIndex() {
        // On the first row there is nothing before it, so null is returned and the selection
        // stays.
        if (selectedPosition <= 0)
            return null;
        CHMIndex resultIndex = null;
        int i = 1;
        do {
            resultIndex = getChmIndex(selectedPosition - i++);
        } while ((resultIndex == null || resultIndex.getFileName() == null) && selectedPosition - i >= 0);
        if (resultIndex != null && resultIndex.getFileName() == null)
            resultIndex = null;
        if (resultIndex != null)
            setSelectedPosition(selectedPosition - i + 1);
        return resultIndex;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public abstract CHMIndex getChmIndex(int location);

}
