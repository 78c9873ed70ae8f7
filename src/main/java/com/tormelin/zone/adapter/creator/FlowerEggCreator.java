/*
 * Builds one horizontal row of equal-width cells, one per child item of a FormChild, each inflated
 * from a layout and styled by the action type parsed from the child's href. Flower and egg cells
 * show a selectable icon and a caption with a count read from the FormChild, and they are disabled
 * once already given. Other types show a fixed icon or an image pulled from the item. Every cell
 * gets the item's action bound and a FlowerEggClickListener that routes taps back to this
 * creator's handleAction.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.R;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.RichTextBuilder;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.adapter.FormActionHelper;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.ndaction.NdAction;

import java.util.ArrayList;

/**
 * 鲜花鸡蛋:flower,egg
 */
public class FlowerEggCreator extends CommentActionCreator {
	public static final String CLASS_NAME = "com.tormelin.zone.adapter.creator.ch";

	@Override
	public View createView(Context context, IDrawablePullover pullover, FormChild item, View convertView, ViewGroup parent) {
		// The row is rebuilt only when nothing was recycled or a different FormChild arrives.
		// Otherwise the recycled row already shows this item, so it is returned as is.
		if (convertView == null || this.item != item) {
			this.item = item;
			ArrayList<PortalItem_Style7> children = (ArrayList<PortalItem_Style7>) this.item.children;
			RelativeLayout layout = null;
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int padingH = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm) + 0.5);
			int count = children.size();
			Drawable divider = context.getResources().getDrawable(R.drawable.line_row_new_style_repeat);
			LinearLayoutCompat rowLayout = new LinearLayoutCompat(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setDividerDrawable(divider);
			// SHOW_DIVIDER_MIDDLE draws the divider between cells only, not before the first cell
			// or after the last.
			rowLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			// Width 0 with weight 1 gives each cell an equal share of the row. The height is fixed
			// at 50dp, and +0.5 rounds it to pixels; at density 2.0 that is 100.5, which becomes
			// 100 px.
			LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			lp.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm) + 0.5);
			for (int i = 0; i < count; i++) {
				PortalItem_Style7 data = children.get(i);
				layout = (RelativeLayout) View.inflate(context, R.layout.item_widget_flower_egg, null);
				bindItem(context, this.item, layout, data, pullover);
				rowLayout.addView(layout, lp);
			}
			convertView = rowLayout;
		}
		return convertView;
	}

	private void bindItem(Context context, FormChild element, RelativeLayout layout, PortalItem_Style7 data,
			IDrawablePullover pullover) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Stays false except in the flower and egg branches; it is handed on to the click
		// listener.
		boolean flowerOrEgg = false;
		int lPadding = (int) context.getResources().getDimension(R.dimen.mock_tab_flower_egg_lpad_first);
		// This is the width one cell has when the row holds two: half the screen less a 1dp
		// divider. For example, 1080 px at density 3 gives (1080 - 3) / 2 = 538.
		int parentWidth = (dm.widthPixels - (int) (1 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm) + 0.5)) / 2;
		int pading = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm) + 0.5);

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		TextView caption = (TextView) layout.findViewById(R.id.caption);
		ImageView special = (ImageView) layout.findViewById(R.id.special);

		switch (NdAction.parseUserDoType(data.href)) {

		case FLOWER: // 鲜花
		{
			// Whether a flower was already given, and the flower count, come from the FormChild's
			// values, defaulting to false and 0.
			boolean status = element.getBooleanValue("data_has_flower", false);
			image.setImageResource(R.drawable.icon_flower_selector);
			image.setSelected(status);
			int num = element.getIntValue("data_num_flower", 0);
			caption.setText(RichTextBuilder.build(context, (CharSequence) context.getResources().getString(R.string.flower_or_egg, data.caption, String.valueOf(num))));
			// Room left for the caption beside the icon is the cell width minus the left padding,
			// the icon width and 10dp. A caption measuring at least that wide drops the padding
			// and centres the content so the text can use the whole cell.
			int temppadding = parentWidth - lPadding - BitmapUtil.getDrawableSize(R.drawable.icon_flower_sel).width - pading;
			if (caption.getPaint().measureText(caption.getText().toString()) >= temppadding) {
				layout.setPadding(0, 0, 0, 0);
				layout.setGravity(Gravity.CENTER);
			}
			// A cell whose flower was already given is disabled, and its icon shows the selected
			// state.
			layout.setEnabled(!status);
			flowerOrEgg = true;

		}
			break;

		case EGG: // 鸡蛋
		{
			// This branch works like the flower branch but uses the egg keys, icon and icon width.
			boolean status = element.getBooleanValue("data_has_egg", false);
			image.setImageResource(R.drawable.icon_egg_selector);
			image.setSelected(status);
			int num = element.getIntValue("data_num_egg", 0);
			caption.setText(RichTextBuilder.build(context, (CharSequence) context.getResources().getString(R.string.flower_or_egg, data.caption, String.valueOf(num))));
			int temppadding = parentWidth - lPadding - BitmapUtil.getDrawableSize(R.drawable.icon_egg_sel).width - pading;
			if (caption.getPaint().measureText(caption.getText().toString()) >= temppadding) {
				layout.setPadding(0, 0, 0, 0);
				layout.setGravity(Gravity.CENTER);
			}
			layout.setEnabled(!status);
			flowerOrEgg = true;
		}
			break;

		case CHAPTER: // 目录
			image.setImageResource(R.drawable.icon_content_selector);
			caption.setText(data.caption);
			break;

		// Content cells are always centred with no padding, unlike chapter cells.
		case GET_CM_CONTENT:
			image.setImageResource(R.drawable.icon_content_selector);
			caption.setText(data.caption);
			layout.setGravity(Gravity.CENTER);
			layout.setPadding(0, 0, 0, 0);
			break;

		case BATCH:
			image.setImageResource(R.drawable.icon_download_selector);
			caption.setText(data.caption);
			// The special marker is shown only when the item has a non-empty maskImg.
			if (!TextUtils.isEmpty(data.maskImg)) {
				special.setVisibility(View.VISIBLE);
			} else {
				special.setVisibility(View.GONE);
			}
			break;
		// Any other action type loads its image from data.img through the pullover.
		default:
			pullover.pullForImageView(data.img, image);
			caption.setText(data.caption);
			break;
		}

		FormActionHelper.bindItemAction(layout, element, data);
		// The listener set after bindItemAction routes taps to handleAction with this cell's views
		// and its flower-or-egg flag.
		layout.setOnClickListener(new FlowerEggClickListener(this, layout, image, flowerOrEgg, caption, data));
	}

	private class EmptyHolder {
	}

}
