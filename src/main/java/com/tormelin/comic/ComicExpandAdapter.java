/*
 * Expandable list adapter whose counts, groups and children all come from a ComicDataSource. In
 * getChildView each group is read as a ChapterGroup, and each child row is a ComicDrawView sized
 * to and showing one PageFrame of that group. A group row is a placeholder: it fills the screen
 * height and shows a loading view while the group has no children, and shrinks to a hidden 1dp row
 * once it has some. Every group is expanded as soon as its row is built. refreshOnUiThread posts
 * an AdapterRefreshTask to the UI thread, but only when the context is an Activity.
 */
package com.tormelin.comic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.comicengine.adapter.AdapterRefresher;
import com.tormelin.comicengine.model.ChapterGroup;
import com.tormelin.comicengine.model.PageFrames.PageFrame;
import com.tormelin.comicengine.model.PositionCallback;
import com.tormelin.util.Utils;

public class ComicExpandAdapter extends BaseExpandableListAdapter implements AdapterRefresher {
    public ComicExpandAdapter(Context context, ComicDataSource dataSource, PositionCallback callback){
        this.context = context;
        this.dataSource = dataSource;
        listener = callback;
    }
    @Override
    public int getGroupCount() {
        return dataSource.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataSource.getChildCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataSource.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataSource.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group 1, child 0 gives 16, and group 2, child 0 gives 32. The int shift uses only the
        // low five bits of childPosition + 4.
        return groupPosition << (childPosition + 4);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // parent must be an ExpandableListView, or this cast throws ClassCastException.
        ExpandableListView listView = (ExpandableListView) parent;
        ViewGroup.LayoutParams params;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.img_loading_layout, null);
            // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT values: full width, height
            // set below.
            params = new AbsListView.LayoutParams(-1, -2);
            convertView.setLayoutParams(params);
        } else {
            // A recycled row still has the AbsListView params it was given when it was inflated
            // above.
            params = (AbsListView.LayoutParams) convertView.getLayoutParams();
        }

        // Expanding here means a group's pages show as soon as the group row is built, with no tap
        // needed.
        if (!listView.isGroupExpanded(groupPosition)) {
            listView.expandGroup(groupPosition);
        }

        dataSource.getGroup(groupPosition);
        boolean createData = dataSource.getChildCount(groupPosition) > 0;

        // A group with pages gets a 1dp hidden row; an empty group takes the second value of
        // Utils.getScreenSize() as its height and shows the loading view.
        params.height = createData ? Utils.dpToPxSimple(1.0F) : Utils.getScreenSize()[1];
        convertView.findViewById(R.id.loading).setVisibility(createData ? View.INVISIBLE : View.VISIBLE);
        LogUtil.e("group:" + groupPosition+"hasChild:"+createData);

        convertView.setLayoutParams(params);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewGroup.LayoutParams params ;

        if (convertView == null) {
            convertView = new ComicDrawView(context);
            params = new AbsListView.LayoutParams(-1, -2);
            convertView.setLayoutParams(params);
        } else {
            params = (AbsListView.LayoutParams) convertView.getLayoutParams();
        }
        // The data source's groups must be ChapterGroup instances, and childPosition must be a
        // valid index into their frames list.
        final ChapterGroup g = (ChapterGroup) getGroup(groupPosition);
        PageFrame frame = g.frames.get(childPosition);
        // The row size comes from the frame's bounds. Left 0, right 720, top 100 and bottom 1300
        // give a row 720 wide and 1200 high.
        params.height = frame.bottom - frame.top;
        params.width = frame.right - frame.left;

        convertView.setLayoutParams(params);
        ((ComicDrawView)convertView).setBitmapFrame(frame);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return dataSource.isEmpty();
    }


    @Override
    public void refreshOnUiThread() {
        // With any other kind of context there is no runOnUiThread to call, so no refresh happens.
        if (context instanceof Activity)
            ((Activity) context).runOnUiThread(new AdapterRefreshTask(this));
    }

    private PositionCallback listener;
    private Context context;
    private ComicDataSource dataSource;
}
