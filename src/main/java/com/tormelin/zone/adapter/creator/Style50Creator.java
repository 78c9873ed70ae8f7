/*
 * Renders a two-column option filter for a Style50 item and loads the result list for the chosen
 * pair of options over the network. Each column is a grid backed by a ColumnAdapter that
 * highlights one index. Taps reach loadSelectedItems through the two column click listeners.
 * loadSelectedItems fills the action template and sends a request whose reply is handled by
 * Style50PullCallback. That callback works through lastForm to hide the loading view and refresh,
 * so lastForm must still be the form whose request is in flight.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.BaseListAdapter;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.view.ExpandableHeightGridView;

public class Style50Creator extends LayoutItemCreator {
    /**
     * The last form bound. It supplies the layout, the pullover and the refresh callback to
     * loadSelectedItems and Style50PullCallback, and it is cleared whenever a new holder is
     * created.
     */
    FormChild lastForm;

    public Style50Creator() {
        super(R.layout.item_form_style_50);
    }

    protected Style50Holder initViewHolder(Context context, View convertView) {
        Style50Holder holder = new Style50Holder();

        holder.firstAdapter = new ColumnAdapter(context);
        holder.firstGrid = (ExpandableHeightGridView) convertView.findViewById(R.id.human_condition1);
        holder.firstGrid.setExpanded(true);
        holder.firstGrid.setTouchable(true);
        holder.firstGrid.setAdapter(holder.firstAdapter);

        holder.secondAdapter = new ColumnAdapter(context);
        holder.secondGrid = (ExpandableHeightGridView) convertView.findViewById(R.id.human_condition2);
        holder.secondGrid.setExpanded(true);
        holder.secondGrid.setTouchable(true);
        holder.secondGrid.setAdapter(holder.secondAdapter);

        lastForm = null;

        return holder;
    }

    protected void bindStyle50(Style50Holder holder, FormChild itemData,
                               IDrawablePullover puller, Context context) {
        // The views are refilled only when the form differs from the last one bound by this
        // creator.
        if (this.lastForm != itemData) {
            this.lastForm = itemData;
            ProtocolData.PortalItem_Style50 style = (ProtocolData.PortalItem_Style50) lastForm.children.get(0);

            holder.firstAdapter.setItems(style.selectCol1);
            holder.firstAdapter.setSelectedIndex(style.col1Index);

            holder.secondAdapter.setItems(style.selectCol2);
            holder.secondAdapter.setSelectedIndex(style.col2Index);

            // New listeners are attached on each refill so they hold the current Style50 item.
            holder.firstGrid.setOnItemClickListener(new FirstColumnClickListener(this, style));
            holder.secondGrid.setOnItemClickListener(new SecondColumnClickListener(this, style));

            // subForms is created by Style50PullCallback once a reply arrives. A non-null value
            // skips the automatic request for the current selection.
            if (style.subForms != null) {
                return;
            }

            loadSelectedItems(style.col1Index, style.col2Index, style);
        }
    }

    /**
     * Nothing happens unless the item's action parses. An index past the end of its column falls
     * back to 0. For example, col1Index 5 with three options becomes 0.
     */
    final void loadSelectedItems(int col1Index, int col2Index, ProtocolData.PortalItem_Style50 style) {
        NdAction.ActionParams actionParams = NdAction.ActionParams.parse(style.action);
        if (actionParams != null) {
            if (col1Index >= style.selectCol1.size()) {
                col1Index = 0;
            }
            if (style.selectCol2 != null && col2Index >= style.selectCol2.size()) {
                col2Index = 0;
            }

            // The loading view shown here is hidden by the callback, whether the request succeeds
            // or fails.
            lastForm.layout.showLoadingView();

            // rank
            String rankValue = "";
            if (style.selectCol1 != null && style.selectCol1.size() > col1Index) {
                rankValue = style.selectCol1.get(col1Index).value;
            }
            // full
            String fullValue = "";

            // The second column is optional. With no options, or an index out of range, :full is
            // replaced with an empty string.
            ProtocolData.PortalItem_Style50_Child child = null;

            if (style.selectCol2 != null && style.selectCol2.size() > col2Index) {
                child = style.selectCol2.get(col2Index);
            }
            if (child != null) {
                fullValue = child.value;
            }

            // cid
            String cid = "";
            if (style != null) {
                cid = String.valueOf(style.cID);
            }

            // Every occurrence of each placeholder is replaced. For example,
            // "…rank=:rank&full=:full&cid=:cid" with rank value "a", full value "b" and cID 7
            // becomes "…rank=a&full=b&cid=7".
            String template = actionParams.getTemplate();
            template = template.replace(":rank", rankValue);
            template = template.replace(":full", fullValue);
            template = template.replace(":cid", cid);

            // The callback captures the requested indexes. The item's col1Index and col2Index
            // change only after a successful reply.
            lastForm.pullover.pull(DataPullover.Protocol.ACT, 0,
                    UrlUtil.buildUrl(template), ProtocolData.Response_8001.class, null,
                    null, new Style50PullCallback(this, style, col1Index, col2Index), false);
        }
    }

    /**
     * Returns the index into subForms. It uses the second column's index when that column has
     * options, and the first column's index otherwise.
     */
    int getSelectedIndex(ProtocolData.PortalItem_Style50 style) {

        int selectedIndex = 0;
        if (style.selectCol2 != null && style.selectCol2.size() != 0) {
            selectedIndex = style.col2Index;
        } else {
            selectedIndex = style.col1Index;
        }

        return selectedIndex;
    }

    /**
     * Returns the length of subForms. For example, 4 first-column options and 3 second-column
     * options give 3 slots, while no second-column options give 4.
     */
    int getColumnCount(ProtocolData.PortalItem_Style50 style) {

        int count = 0;
        if (style.selectCol2 != null && style.selectCol2.size() != 0) {
            count = style.selectCol2.size();
        } else {
            count = style.selectCol1.size();
        }

        return count;
    }

    @Override
    protected ItemHolder createHolder(Context context, View convertView) {
        return initViewHolder(context, convertView);
    }

    @Override
    protected void bindHolder(ItemHolder holder, StyleItem style, IDrawablePullover puller,
                              Context context) {
        bindStyle50((Style50Holder) holder, (FormChild) style, puller, context);
    }

    public static class Style50Holder implements ItemHolder {
        public ExpandableHeightGridView firstGrid;
        public ExpandableHeightGridView secondGrid;
        public ColumnAdapter firstAdapter;
        public ColumnAdapter secondAdapter;
    }

    /**
     * Lists the options of one column and marks one of them as selected.
     */
    private class ColumnAdapter extends BaseListAdapter<ProtocolData.PortalItem_Style50_Child> {

        private int selectedIndex = 0;

        /**
         * Notifying the adapter redraws the rows so the highlight moves.
         */
        public void setSelectedIndex(int index) {
            selectedIndex = index;
            this.notifyDataSetChanged();
        }

        public ColumnAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ColumnItemHolder columnItemHolder = null;

            // A recycled row reuses the holder stored in its tag.
            if (convertView != null) {
                columnItemHolder = (ColumnItemHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.uniform_form_head_gridview_item, null);
                columnItemHolder = new ColumnItemHolder(convertView);
                convertView.setTag(columnItemHolder);
            }

            ProtocolData.PortalItem_Style50_Child item = getItem(position);
            columnItemHolder.bind(item, position, selectedIndex);

            return convertView;
        }

        private class ColumnItemHolder implements ItemHolder {
            TextView label;

            public ColumnItemHolder(View convertView) {
                this.label = (TextView) convertView.findViewById(R.id.text);
            }

            public void bind(ProtocolData.PortalItem_Style50_Child item, int position, int selectedIndex) {
                // Only the row whose position equals selectedIndex is selected, and a null option
                // name shows as empty text.
                label.setSelected(selectedIndex == position);

                // column name
                label.setText(item.name == null ? "" : item.name);
            }
        }
    }

}
