/*
 * Shows up to four coloured category tags in one row, each built from a PortalItem_Style42 in a
 * FormChild's children. createHolder16 finds the four tag views and three dividers and gives each
 * tag a background loaded from bg_form_tag_selector. bindItem then sets each used tag's text,
 * click action and fill colour, and hides unused tags together with the dividers in front of them.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.os.CompatHelper;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;

/**
 * 分类标签 item
 */
public class CategoryTagItemCreator extends LayoutItemCreator {
	private static final String TAG = "CategoryTagItemCreator";

	public static class CategoryTagHolder implements ItemHolder {
		public TextView[] tagViews;
		public View[] dividers;
	}

	public CategoryTagItemCreator() {
		super(R.layout.item_form_category_tag);
	}

	protected CategoryTagHolder createHolder16(Context context, View view) {
		CategoryTagHolder holder = new CategoryTagHolder();

		holder.tagViews = new TextView[4];
		holder.tagViews[0] = (TextView) view.findViewById(R.id.tag1);
		holder.tagViews[1] = (TextView) view.findViewById(R.id.tag2);
		holder.tagViews[2] = (TextView) view.findViewById(R.id.tag3);
		holder.tagViews[3] = (TextView) view.findViewById(R.id.tag4);

		// The array has five slots but only the first three are filled; bindItem uses only indices
		// 0 to 2, the dividers in front of tags 2 to 4.
		holder.dividers = new View[5];
		holder.dividers[0] = view.findViewById(R.id.divider1);
		holder.dividers[1] = view.findViewById(R.id.divider2);
		holder.dividers[2] = view.findViewById(R.id.divider3);

		for (int i = 0; i < 4; i++) {
			Drawable background = context.getResources().getDrawable(R.drawable.bg_form_tag_selector);
			CompatHelper.setBackground(holder.tagViews[i],background);
		}
		return holder;
	}

	@Override
	protected ItemHolder createHolder(Context context, View view) {
		return createHolder16(context, view);
	}

	@Override
	protected void bindHolder(ItemHolder holder, StyleItem data,
			IDrawablePullover imgPuller, Context context) {
		bindItem((CategoryTagHolder) holder, (FormChild) data, imgPuller,
				context);
	}

	protected void bindItem(CategoryTagHolder holder, FormChild data,
			IDrawablePullover imgPuller, Context context) {
		if (data instanceof FormChild) {
			// A null children list counts as zero, which hides every tag and divider.
			int count = data.children == null ? 0 : data.children.size();
			for (int i = 0; i < 4; i++) {
				if (i < count) {
					ProtocolData.PortalItem_Style42 item = (ProtocolData.PortalItem_Style42) data.children
							.get(i);
					FormActionHelper.bindAction(holder.tagViews[i], data, item);

					holder.tagViews[i].setText(item.tagName);
					// Fallback colour used when tagColor cannot be decoded, for example when it is
					// null or malformed. A value such as #3366CC decodes to 0x3366CC, and the OR
					// makes it fully opaque: 0xff3366CC.
					int color = 0x88888888;
					try {
						color = 0xff000000 | Integer.decode(item.tagColor);
					} catch (Throwable e) {
					}
					// Expects the tag background to be a LayerDrawable with a layer whose id is
					// bg_tag; only a GradientDrawable layer gets the new colour.
					Drawable background = ((LayerDrawable) holder.tagViews[i]
							.getBackground()).findDrawableByLayerId(R.id.bg_tag);
					if (background != null && background instanceof GradientDrawable) {
						((GradientDrawable) background).setColor(color);
					}
				}
				holder.tagViews[i].setVisibility(i < count ? View.VISIBLE
						: View.GONE);
				// Divider i-1 sits in front of tag i and follows its visibility, so with count 2
				// only the first divider shows.
				if (i > 0)
					holder.dividers[i - 1]
							.setVisibility(i < count ? View.VISIBLE : View.GONE);
			}
		}
	}
}
