/*
 * Shows three grids of filter choices, one per column. When any choice is tapped, it builds a
 * request URL from the chosen values and pulls a new sub-form. bindData takes the
 * PortalItem_Style61 at children[0], fills each column adapter with its options and stored
 * selected index, and attaches the three column click listeners. It requests a sub-form right away
 * only if none is cached. requestSubForm clamps the indices, shows the loading view, fills the
 * action URL's placeholders and passes the indices to SubFormPullCallback, which stores them and
 * refreshes only after a successful response. formData is shared state: bindData must set it
 * before any request, and createHolder7 clears it so the next bind is not skipped.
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

/**
 * 栏目61形式：三列筛选条件
 * 
 */
@SuppressWarnings("unused")
public class Style61ItemCreator extends LayoutItemCreator {
	
	public static class Style61Holder implements ItemHolder {
		public ExpandableHeightGridView col1Grid;
		public ExpandableHeightGridView col2Grid;
		public ExpandableHeightGridView col3Grid;
		public ChildGridAdapter col1Adapter;
		public ChildGridAdapter col2Adapter;
		public ChildGridAdapter col3Adapter;
	}

	private class ChildGridAdapter extends BaseListAdapter<ProtocolData.PortalItem_Style61_Child> {
		/**
		 * Starts at 0, so the first cell is highlighted until setSelectedIndex is called.
		 */
		private int selectedIndex = 0;

		public ChildGridAdapter(Context context) {
			super(context);
		}
		
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ChildViewHolder holder = null;
			// A recycled cell carries its ChildViewHolder in its tag, which is set when the cell
			// is first inflated below.
			if (v != null) {
				holder = (ChildViewHolder) v.getTag();
			} else {
				v = LayoutInflater.from(context).inflate(R.layout.uniform_form_head_gridview_item, null);
				holder = new ChildViewHolder(v);
				v.setTag(holder);
			}

			ProtocolData.PortalItem_Style61_Child ch = getItem(position);
			holder.bind(ch, position, selectedIndex);

			return v;
		}
		
		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
			// Forces the visible cells to redraw so the highlight moves to the new index.
			notifyDataSetChanged();
		}
		
		private class ChildViewHolder implements ItemHolder {
			TextView label;

			public ChildViewHolder(View view) {
				label = (TextView) view.findViewById(R.id.text);
			}

			public void bind(ProtocolData.PortalItem_Style61_Child ch, int position, int selectedIndex) {
				// Only the cell whose position equals selectedIndex is marked selected; a null
				// Name is shown as empty text.
				label.setSelected(selectedIndex==position);
				label.setText(ch.Name==null?"":ch.Name);
			}
		}
	}
	
	public Style61ItemCreator() {
		super(R.layout.item_form_style_61);
	}
	
	/**
	 * The FormChild last bound. Its layout, pullover and refreshCallback are used by
	 * requestSubForm and SubFormPullCallback, so it must not be null when a request is made.
	 */
	FormChild formData;

	void requestSubForm(int index1, int index2, int index3, ProtocolData.PortalItem_Style61 style) {
		// If the style's Action does not parse, the method does nothing: no loading view and no
		// request.
		NdAction.ActionParams actionParams = NdAction.ActionParams.parse(style.Action);
		if (actionParams != null) {
			// An index at or past the end of its column, or any index when the column is null,
			// falls back to 0. For example, index1 5 with three options in SelectCol1 becomes 0.
			index1 = (style.SelectCol1 != null && index1 < style.SelectCol1.size()) ? index1 : 0;
			index2 = (style.SelectCol2 != null && index2 < style.SelectCol2.size()) ? index2 : 0;
			index3 = (style.SelectCol3 != null && index3 < style.SelectCol3.size()) ? index3 : 0;

			formData.layout.showLoadingView();
			
			// A null or empty column contributes an empty string, so its placeholder is replaced
			// with nothing.
			String col1 = (style.SelectCol1 == null || style.SelectCol1.size() <= index1) ? "" : style.SelectCol1.get(index1).Value;
			ProtocolData.PortalItem_Style61_Child col2Child = (style.SelectCol2 == null || style.SelectCol2.size() <= index2) ? null : style.SelectCol2.get(index2);
			ProtocolData.PortalItem_Style61_Child col3Child = (style.SelectCol3 == null || style.SelectCol3.size() <= index3) ? null : style.SelectCol3.get(index3);
			String col2 = (col2Child == null) ? "" : col2Child.Value;
			String col3 = (col3Child == null) ? "" : col3Child.Value;

			// The placeholders :rank, :full and :tid are replaced by the values of columns 1, 2
			// and 3. For example, values "a", "" and "7" turn "r=:rank&f=:full&t=:tid" into
			// "r=a&f=&t=7".
			String url = actionParams.getUrl();
			url = url.replace(":rank", col1);
			url = url.replace(":full", col2);
			url = url.replace(":tid", String.valueOf(col3));

			// The reply is parsed as Response_8001. The callback receives the clamped indices, so
			// the style's selected indices change only after a successful response.
			formData.pullover.pullData(DataPullover.Protocol.ACT, 0, UrlUtil.formatUrl(url), 
					ProtocolData.Response_8001.class, null, null,
					new SubFormPullCallback(this, style, index1, index2, index3), false);
		}		
	}

	protected Style61Holder createHolder7(Context context, View view){
		Style61Holder holder = new Style61Holder();
		holder.col1Adapter = new ChildGridAdapter(context);
		holder.col1Grid = (ExpandableHeightGridView) view.findViewById(R.id.condition1);
		holder.col1Grid.setExpanded(true);
		holder.col1Grid.setTouchable(true);
		holder.col1Grid.setAdapter(holder.col1Adapter);

		holder.col2Adapter = new ChildGridAdapter(context);
		holder.col2Grid = (ExpandableHeightGridView) view.findViewById(R.id.condition2);
		holder.col2Grid.setExpanded(true);
		holder.col2Grid.setTouchable(true);
		holder.col2Grid.setAdapter(holder.col2Adapter);

		holder.col3Adapter = new ChildGridAdapter(context);
		holder.col3Grid = (ExpandableHeightGridView) view.findViewById(R.id.condition3);
		holder.col3Grid.setExpanded(true);
		holder.col3Grid.setTouchable(true);
		holder.col3Grid.setAdapter(holder.col3Adapter);
		// Cleared so the identity check at the top of bindData lets the first bind into this new
		// view through.
		formData = null;
		
		return holder;
	}

	protected void bindData(Style61Holder holder, FormChild data, IDrawablePullover drawablePullover, android.content.Context context){
		// Work is done only for a FormChild other than the last one bound, and only if it has
		// children. Rebinding the same object leaves the grids and listeners as they are.
		if(formData != data && !data.children.isEmpty()){
			formData = data;
			ProtocolData.PortalItem_Style61 style = (ProtocolData.PortalItem_Style61) formData.children.get(0);

			holder.col1Adapter.setItems(style.SelectCol1);
			holder.col1Adapter.setSelectedIndex(style.col1Index);

			holder.col2Adapter.setItems(style.SelectCol2);
			holder.col2Adapter.setSelectedIndex(style.col2Index);

			holder.col3Adapter.setItems(style.SelectCol3);
			holder.col3Adapter.setSelectedIndex(style.col3Index);

			// The listeners capture this style object and are replaced on each rebind, so taps
			// always refer to the item currently shown.
			holder.col1Grid.setOnItemClickListener(new Col1ClickListener(this, style));

			holder.col2Grid.setOnItemClickListener(new Col2ClickListener(this, style));

			holder.col3Grid.setOnItemClickListener(new Col3ClickListener(this, style));
			
	        // A null subForm means nothing has been loaded for the stored selection yet. After a
	        // successful pull the callback sets it, so later binds of the same style do not
	        // request again.
	        if(style.subForm == null) {
	            requestSubForm(style.col1Index, style.col2Index, style.col3Index, style);
	        }
		}
	}

	@Override
	protected ItemHolder createHolder(Context context, View view) {
		return createHolder7(context, view);
	}

	@Override
	protected void bindHolder(ItemHolder itemHolder, StyleItem styleData, IDrawablePullover drawablePullover, Context context) {
		bindData((Style61Holder) itemHolder, (FormChild)styleData, drawablePullover, context);
	}
	
}
