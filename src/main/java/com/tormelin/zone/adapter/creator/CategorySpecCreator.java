/*
 * Renders a row of up to two category cards from a FormChild whose children are PortalItem_Style42
 * entries. createHolder calls createHolder15, which wraps the left and right sub-views in
 * CategorySpecCell objects. bindHolder casts its arguments and calls bindItem, which passes child
 * 0 and child 1 to those cells and binds each cell's click action. A holder remembers the
 * FormChild it last showed and skips binding that same instance again.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;

public class CategorySpecCreator extends LayoutItemCreator {
	private static final String TAG = "CategoryTagItemCreator";
	/**
	 * The last FormChild bound by this creator.
	 */
	private FormChild currentItem;

	public class CategorySpecHolder implements ItemHolder {
		private CategorySpecCell left;
		private CategorySpecCell right;
		// The last FormChild bound to this holder; binding the same instance again is skipped.
		private FormChild currentItem;
	}

	public CategorySpecCreator() {
		super(R.layout.item_form_category_spec);
	}

	/**
	 * Clears the creator's currentItem. The skip check in bindItem reads only the holder's own
	 * field, which starts out null.
	 */
	protected CategorySpecHolder createHolder15(Context context, View parent) {
		CategorySpecHolder holder = new CategorySpecHolder();
		holder.left = new CategorySpecCell();

		holder.left.initViews(parent.findViewById(R.id.left));
		holder.right = new CategorySpecCell();
		holder.right.initViews(parent.findViewById(R.id.right));
		currentItem = null;

		return holder;
	}

	@Override
	protected ItemHolder createHolder(Context context, View parent) {
		return createHolder15(context, parent);
	}

	@Override
	protected void bindHolder(ItemHolder holder, StyleItem data,
			IDrawablePullover imgPuller, Context context) {
		bindItem((CategorySpecHolder) holder, (FormChild) data, imgPuller,
				context);
	}

	protected void bindItem(CategorySpecHolder holder, FormChild data,
			IDrawablePullover imgPuller, Context context) {
		if (holder == null)
			return;
		if (data == holder.currentItem)
			return;
		holder.currentItem = data;
		currentItem = data;

		ProtocolData.PortalItem_Style42 left = null;
		ProtocolData.PortalItem_Style42 right = null;
		// A missing child leaves that side null, and bindCell then makes the cell INVISIBLE.
		if (currentItem.children.size() > 0)
			left = (ProtocolData.PortalItem_Style42) currentItem.children.get(0);
		if (currentItem.children.size() > 1)
			right = (ProtocolData.PortalItem_Style42) currentItem.children.get(1);

		holder.left.bindCell(left);
		holder.right.bindCell(right);

		// Actions are bound for both cells, even when one side has no item.
		FormActionHelper.bindAction(holder.left.root, currentItem, left);
		FormActionHelper.bindAction(holder.right.root, currentItem, right);
	}

	private class CategorySpecCell {
		View root;
		ImageView image;
		TextView title;
		TextView subTitle;

		public void initViews(View view) {
			image = (ImageView) view.findViewById(R.id.image);
			title = (TextView) view.findViewById(R.id.title);
			subTitle = (TextView) view.findViewById(R.id.subTitle);
			root = view;
		}

		/**
		 * Loads the icon through ImageLoader's shared instance and sets the title and description.
		 * A null item only hides the cell, so its earlier content stays set underneath.
		 */
		public void bindCell(ProtocolData.PortalItem_Style42 item) {
			int visibility = (item == null) ? View.INVISIBLE : View.VISIBLE;
			root.setVisibility(visibility);
			if (item == null)
				return;

			ImageLoader.getInstance().pullForImageView(item.icon, image);

			title.setText(item.tagName);
			subTitle.setText(item.desc);

		}

	}
}
