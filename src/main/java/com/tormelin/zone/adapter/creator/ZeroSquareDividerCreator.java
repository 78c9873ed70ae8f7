/*
 * Supplies a plain divider view with a layered background whose top cover layer is shown only for
 * an item whose index is Integer.MAX_VALUE. createView reuses a recycled view's holder once a form
 * has been bound, and otherwise builds a new view. bindView then sets the cover layer's alpha,
 * unless this exact item is already bound to this view.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleItem;

/**
 * 公共分割线
 * 
 */
public class ZeroSquareDividerCreator extends BaseItemCreator<StyleItem> {
	public static final String CLASS_NAME = "com.tormelin.zone.adapter.creator.co";

	public class DividerHolder implements ItemHolder {
		public View view;
		public StyleItem bound;
	}

	FormChild form;

	protected void bindView(DividerHolder holder, StyleItem item, IDrawablePullover pullover, Context context) {
		// Binding the same item again to the same view is skipped.
		if (form == item && holder.bound == item)
			return;
		// The item must be a FormChild for this cast to succeed.
		form = (FormChild) item;
		holder.bound = item;
		// mutate() gives this view its own drawable state, so changing the alpha does not affect
		// other views sharing the same background.
		LayerDrawable layerDraw = (LayerDrawable) holder.view.getBackground().mutate();
		Drawable topDraw = layerDraw.findDrawableByLayerId(R.id.first_head_cover);
		// An alpha of 255 shows the cover fully and 0 hides it.
		topDraw.setAlpha(form.index == Integer.MAX_VALUE ? 255 : 0);
	}

	@Override
	public View createView(Context context, IDrawablePullover pullover, StyleItem item, View convertView, ViewGroup parent) {
		DividerHolder dividerHolder = null;
		if (null != form && null != convertView && convertView.getTag() instanceof ItemHolder) {
			dividerHolder = (DividerHolder) convertView.getTag();
		} else {
			convertView = new View(context);
			dividerHolder = new DividerHolder();
			dividerHolder.view = convertView;
			convertView.setBackgroundResource(R.drawable.portal_out_divider_bg);
			convertView.setMinimumHeight(Utils.dpToPxSimple(7));
			convertView.setTag(dividerHolder);

			// Clearing form makes bindView run on the new view even when the item matches the last
			// one bound.
			form = null;
		}
		bindView(dividerHolder, item, pullover, context);
		return convertView;
	};
}
