/*
 * Builds a three-level filter panel. Two grids pick an entry from the item's first and second
 * lists, and a multi-column grid shows the conditions under the chosen second-level entry. Every
 * click goes through openAction, which fills the action URL template with the chosen values, shows
 * a loading view and requests data; the reply handler then commits the indices and sub-form to the
 * item and refreshes the form. The bound form is cached so that rebinding the same form is
 * skipped, and binding an item without a sub-form starts a request on its own.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.adapter.BaseListAdapter;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.view.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class Style57Creator extends LayoutItemCreator {
    /**
     * This is the column count of the condition grid, and it also drives the collapsed length, the
     * padding and each cell's alignment.
     */
    private int columns = 4;

    /**
     * Holds the last bound form. openAction reads its layout and data puller, and bindItem
     * compares against it to skip rebinding.
     */
    FormChild form;

    public Style57Creator() {
        super(R.layout.item_form_style_57);
    }

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return createViewHolder(context, convertView);
    }

    protected GridHolder createViewHolder(Context context, View convertView) {
        GridHolder holder = new GridHolder();

        holder.col1Adapter = new HeadAdapter(context);
        holder.gridCol1 = (ExpandableHeightGridView) convertView.findViewById(R.id.condition1);
        holder.gridCol1.setExpanded(true);
        holder.gridCol1.setTouchable(true);
        holder.gridCol1.setAdapter(holder.col1Adapter);

        holder.col2Adapter = new ColumnAdapter(context);
        holder.gridCol2 = (ExpandableHeightGridView) convertView.findViewById(R.id.condition2);
        holder.gridCol2.setExpanded(true);
        holder.gridCol2.setTouchable(true);
        holder.gridCol2.setAdapter(holder.col2Adapter);

        holder.col3Adapter = new ConditionAdapter(context);
        holder.gridCol3 = (ExpandableHeightGridView) convertView.findViewById(R.id.condition3);
        holder.gridCol3.setNumColumns(columns);
        holder.gridCol3.setExpanded(true);
        holder.gridCol3.setTouchable(true);
        holder.gridCol3.setAdapter(holder.col3Adapter);
        // Clearing the cache makes the next bindItem run fully for this new holder, even when it
        // receives the same form as before.
        form = null;
        return holder;
    }

    @Override
    protected void bindHolder(ItemHolder holder, StyleItem item, IDrawablePullover p, Context context) {
        bindItem((GridHolder) holder, (FormChild) item, p, context);
    }

    protected void bindItem(final GridHolder holder, FormChild item, IDrawablePullover p, Context context) {
        // This is an identity comparison, so a different FormChild object always rebinds, even if
        // its data is equal.
        if (form == item) return;

        form = item;
        // Only the first child is used. Its indices and expand state live on the item, so they
        // persist across binds.
        ProtocolData.PortalItem_Style57 sub = (ProtocolData.PortalItem_Style57) form.children.get(0);
        holder.col1Adapter.setItems(sub.selectCol1);
        holder.col1Adapter.setSelected(sub.col1Index);
        holder.col2Adapter.setItems(sub.selectCol2);
        holder.col2Adapter.setSelected(sub.col2Index);
        updateConditionGrid(holder, sub);
        // A click in the first grid makes the position the first index, and a click in the second
        // grid makes it the second index.
        holder.gridCol1.setOnItemClickListener(new Col2ItemClickListener(this, sub));
        holder.gridCol2.setOnItemClickListener(new Col1ItemClickListener(this, sub));
        holder.gridCol3.setOnItemClickListener(new Col3ItemClickListener(this, sub, holder));

        // An item that already has a sub-form is shown as it is; otherwise a request is made with
        // the stored indices.
        if (sub.subForm != null) return;

        openAction(sub.col1Index, sub.col2Index, sub.col3Index, sub);
    }

    /**
     * These sentinel cells are compared by identity in the click listener and the condition
     * holder: emptyChild pads the last row and expandChild is the collapse toggle.
     */
    ProtocolData.PortalItem_Style50_Child emptyChild = ProtocolData.getInstance().new PortalItem_Style50_Child();
    ProtocolData.PortalItem_Style50_Child expandChild = ProtocolData.getInstance().new PortalItem_Style50_Child();
    /**
     * Reused buffer for the padded list, cleared and refilled on every call that needs padding.
     */
    List<ProtocolData.PortalItem_Style50_Child> displayList = new ArrayList<>();

    /**
     * Runs on bind and on each toggle. A list with at most columns entries is shown as it is, and
     * a longer one gets the toggle.
     */
    void updateConditionGrid(GridHolder holder, ProtocolData.PortalItem_Style57 sub) {
        // Precondition: sub.col2Index must be a valid index into selectCol2.
        ArrayList<ProtocolData.PortalItem_Style50_Child> children = sub.selectCol2.get(sub.col2Index).child;
        List<ProtocolData.PortalItem_Style50_Child> drawalList = children;
        if (children.size() > columns) {
            displayList.clear();
            if (sub.expand) {
                displayList.addAll(children);
            } else {
                // The collapsed list shows columns - 1 entries, so the toggle fills the last slot
                // of the first row.
                displayList.addAll(children.subList(0, columns - 1));
            }
            expandChild.name = ResourceUtil.getString(sub.expand ? R.string.unexpand : R.string.expand);
            // The state is stored as the string true or false, from which the condition holder
            // picks its arrow drawable.
            expandChild.value = String.valueOf(sub.expand);
            // pad the last row so the expand toggle ends up in the last column
            int padCount = columns - 1 - displayList.size() % columns;
            for (int i = 0; i < padCount; i++) {
                displayList.add(emptyChild);
            }
            displayList.add(expandChild);
            drawalList = displayList;
        }
        holder.col3Adapter.setItems(drawalList);
        // The selection is a position in the displayed list, and it matches the child index
        // because the real children come first.
        holder.col3Adapter.setSelected(sub.col3Index);
    }

    /**
     * Does nothing when the item's action does not parse. Any index at or past the end of its list
     * falls back to 0 before use.
     */
    void openAction(int col1Index, int col2Index, int col3Index, ProtocolData.PortalItem_Style57 sub) {
        NdAction.ActionParams params = NdAction.ActionParams.parse(sub.action);
        if (params != null) {
            if (col1Index >= sub.selectCol1.size())
                col1Index = 0;
            if (col2Index >= sub.selectCol2.size())
                col2Index = 0;
            // This is checked against the children of the already corrected second index, so the
            // second-index clamp must come first.
            if (col3Index >= sub.selectCol2.get(col2Index).child.size())
                col3Index = 0;
            form.layout.showLoadingView();
            // A missing first-level entry gives an empty rank.
            String rank = sub.selectCol1 == null || sub.selectCol1.size() <= col1Index ? "" : sub.selectCol1.get(col1Index).value;
            ProtocolData.PortalItem_Style57_Child col2 = sub.selectCol2 != null && sub.selectCol2.size() > col2Index ? sub.selectCol2.get(col2Index) : null;
            String cid = "";
            // These defaults stand when there is no second-level entry: an empty cid and channel
            // 0.
            int channel = 0;
            if (col2 != null) {
                channel = col2.channel;
                cid = col2.child.get(col3Index).value;
            }
            // Every occurrence of each placeholder is replaced; for example, rank a, cid 12 and
            // channel 3 turn :rank, :cid and :channel into a, 12 and 3.
            String url = params.getUrl().replace(":rank", rank).replace(":cid", cid).replace(":channel", String.valueOf(channel));
            // The callback receives the corrected indices, so what is committed on success matches
            // what was requested.
            form.pullover.pullData(DataPullover.Protocol.ACT, 0,
                    UrlUtil.formatUrl(url),
                    ProtocolData.Response_8001.class, null, null, new PullCallback(this, sub, col1Index, col2Index, col3Index), false);
        }
    }

    /**
     * Adapter for the first-level grid, which highlights the entry at the selected position.
     */
    private class HeadAdapter extends BaseListAdapter<ProtocolData.PortalItem_Style50_Child> {
        private int selected = 0;

        public HeadAdapter(Context context) {
            super(context);
        }

        public void setSelected(int selected) {
            this.selected = selected;
            // Triggers a redraw so the new selection highlight shows.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HeadHolder holder;
            // A recycled view carries its holder in the tag, so the lookup runs once per view.
            if (convertView != null) {
                holder = (HeadHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.uniform_form_head_gridview_item, null);
                holder = new HeadHolder(convertView);
                convertView.setTag(holder);
            }
            holder.bind(getItem(position), position, selected);

            return convertView;
        }

        private class HeadHolder implements ItemHolder {
            TextView label;

            public HeadHolder(View convertView) {
                label = (TextView) convertView.findViewById(R.id.text);
            }

            public void bind(ProtocolData.PortalItem_Style50_Child item, int position, int selected) {
                label.setSelected(selected == position);
                label.setText(item.name == null ? "" : item.name);
            }
        }
    }

    /**
     * Works the same as the first-level adapter, but for second-level entries, and uses the same
     * cell layout.
     */
    private class ColumnAdapter extends BaseListAdapter<ProtocolData.PortalItem_Style57_Child> {
        private int selected = 0;

        public ColumnAdapter(Context context) {
            super(context);
        }

        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ColumnHolder holder;
            if (convertView != null) {
                holder = (ColumnHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.uniform_form_head_gridview_item, null);
                holder = new ColumnHolder(convertView);
                convertView.setTag(holder);
            }
            holder.bind(getItem(position), position, selected);

            return convertView;
        }

        private class ColumnHolder implements ItemHolder {
            TextView label;

            public ColumnHolder(View convertView) {
                label = (TextView) convertView.findViewById(R.id.text);
            }

            public void bind(ProtocolData.PortalItem_Style57_Child item, int position, int selected) {
                label.setSelected(selected == position);
                label.setText(item.name == null ? "" : item.name);
            }
        }
    }

    /**
     * Adapter for the condition grid, whose list may contain the two sentinel cells.
     */
    private class ConditionAdapter extends BaseListAdapter<ProtocolData.PortalItem_Style50_Child> {
        private int selected = 0;

        public ConditionAdapter(Context context) {
            super(context);
        }

        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ConditionHolder holder;
            if (convertView != null) {
                holder = (ConditionHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_form_style_57_condition_item, null);
                holder = new ConditionHolder(convertView);
                convertView.setTag(holder);
            }
            holder.bind(getItem(position), position, selected);

            return convertView;
        }

        private class ConditionHolder implements ItemHolder {
            TextView label;

            public ConditionHolder(View convertView) {
                label = (TextView) convertView.findViewById(R.id.text);
            }

            public void bind(ProtocolData.PortalItem_Style50_Child item, int position, int selected) {
                // The toggle is never drawn as selected, even when its position equals the
                // selected index.
                label.setSelected(item != expandChild && selected == position);
                label.setText(item.name == null ? "" : item.name);

                int drawable = 0;
                // Alignment follows the cell's column; with 4 columns, position 4 is left,
                // positions 5 and 6 are centered, and position 7 is right.
                label.setGravity(position % columns == 0 ? Gravity.LEFT : position % columns == columns - 1 ? Gravity.RIGHT : Gravity.CENTER);
                if (item == expandChild) {
                    boolean expand;
                    try {
                        // value holds the string written by updateConditionGrid, and
                        // Boolean.valueOf reads only true (in any case) as true.
                        expand = Boolean.valueOf(item.value);
                    } catch (Throwable e) {
                        expand = false;
                    }
                    drawable = expand ? R.drawable.style57_condition_expand : R.drawable.style57_condition_collapse;
                }
                // A drawable id of 0 clears the end drawable, so a recycled cell that once held
                // the toggle loses its arrow.
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
            }
        }
    }

    /**
     * Keeps each grid together with its adapter, so the listeners and updateConditionGrid can
     * reach both.
     */
    public static class GridHolder implements ItemHolder {
        public ExpandableHeightGridView gridCol1;
        public ExpandableHeightGridView gridCol2;
        public ExpandableHeightGridView gridCol3;
        public HeadAdapter col1Adapter;
        public ColumnAdapter col2Adapter;
        public ConditionAdapter col3Adapter;
    }
}
