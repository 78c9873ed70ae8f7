/*
 * Lays out a FormChild as a vertical column of rows, each holding two clickable images taken from
 * the first child's Items list. createView builds or reuses a LinearLayout whose tag is a
 * Style62Holder. bindData then reuses, inflates or hides row views so that only the computed
 * number of rows is visible. Each row's Style62ItemHolder sizes its two images to half the usable
 * screen width, keeping a 159 by 73 dp cell shape. It stores each item's Href as the image tag for
 * Style62ClickListener.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.util.Utils;

/**
 * 栏目62形式：每行两张可点击的图片
 * 
 */
@SuppressWarnings("unused")
public class Style62ItemCreator extends BaseItemCreator<FormChild> {
	
	public static class Style62Holder implements ItemHolder {
		public LinearLayout container;

		/**
		 * The FormChild this container last showed. bindData skips all work when it receives the
		 * same object again.
		 */
		FormChild boundData;
	}
	
	public static class Style62ItemHolder implements ItemHolder {
		private ImageView image1;
		private ImageView image2;

		FormChild formData;

		private float cellWidth = Utils.dpToPxSimple(159.0f);
		private float cellHeight = Utils.dpToPxSimple(73.0f);
		/**
		 * Height over width of the 159 by 73 dp design cell, about 0.46, used to derive image
		 * height from the computed width.
		 */
		private float cellRatio = cellHeight / cellWidth;

		private View.OnClickListener clickListener = new Style62ClickListener(this);
		
		public void bindViews(View view) {
			// 为图片设置size
			image1 = (ImageView) view.findViewById(R.id.img_1);
			image2 = (ImageView) view.findViewById(R.id.img_2);
			// Counts how many of the two images changed size; a layout is requested only if at
			// least one did.
			int needLayout = 0;
			needLayout += resizeImage(image2);
			needLayout += resizeImage(image1);

			if (needLayout > 0) {
				view.requestLayout();
			}
			// 点击事件
			image1.setOnClickListener(clickListener);
			image2.setOnClickListener(clickListener);
		}

		/**
		 * 重置imageView的大小
		 * 
		 * @param imageView
		 * @return 1表示作了resize处理，否则为0
		 */
		private int resizeImage(ImageView imageView) {
			// The screen width minus 13, 13 and 16 dp, halved. At a density of 3, a 1080 px screen
			// gives (1080 - 39 - 39 - 48) / 2 = 477 px wide and 477 * 73 / 159 = 219 px high.
			int size = (int) (((float) Utils.getScreenSize()[0] - Utils.dpToPxSimple(13.0f) - Utils.dpToPxSimple(13.0f)
					- Utils.dpToPxSimple(16.0f)) / 2);
			// Only the width is compared; if it already matches, the height is left untouched and
			// 0 is returned.
			if (imageView.getLayoutParams().width != size) {
				imageView.getLayoutParams().width = size;
				imageView.getLayoutParams().height = (int) (size * cellRatio);
				return 1;
			}
			return 0;
		}

		public void bind(FormChild formData, ProtocolData.PortalItem_Style62_Child value1, ProtocolData.PortalItem_Style62_Child value2) {
			this.formData = formData;
			IDrawablePullover pullover = ImageLoader.getDrawablePullover();
			pullover.pullForImageView(value1.Img, R.drawable.style_62_default, image1);
			pullover.pullForImageView(value2.Img, R.drawable.style_62_default, image2);
			// The Href values stored as tags are what Style62ClickListener forwards when an image
			// is tapped.
			image1.setTag(value1.Href);
			image2.setTag(value2.Href);
		}
	}

	/**
	 * Last bound FormChild, shared by the creator; a holder does not rebind the data it already shows.
	 */
	private FormChild currentData;

	protected void bindData(Style62Holder holder, FormChild data, IDrawablePullover drawablePullover, android.content.Context context){
		if(holder.boundData != data){
			holder.boundData = data;
			currentData = data;
			ProtocolData.PortalItem_Style62 formStyle = (ProtocolData.PortalItem_Style62) currentData.children.get(0);

			LinearLayout container = holder.container;
			int childCount = container.getChildCount();
			int num = formStyle.Num;
			int itemNum = formStyle.Items.size();
			// At most Num rows of two are shown, so the item count is capped at 2 * Num.
			itemNum = itemNum < 2 * num ? formStyle.Items.size() : 2 * num;
			// For example, Num 2 with 5 items: capped to 4, then (4 - 1) / 2 + 1 = 2 rows. A row
			// shows two items, so there are never more rows than pairs of items.
			itemNum = Math.min(((itemNum / num * num - 1) / num) + 1, formStyle.Items.size() / 2);

			for (int i = 0; i < itemNum; i++) {
				// getChildAt returns null past the existing children, so missing rows are
				// inflated, given their holder as tag, and appended.
				View view = container.getChildAt(i);
				Style62ItemHolder childHolder = null;
				if (view == null) {
					view = LayoutInflater.from(context).inflate(R.layout.item_form_style_62, null);
					childHolder = new Style62ItemHolder();
					childHolder.bindViews(view);// 为图片设置size
					view.setTag(childHolder);

					container.addView(view);
				} else {
					childHolder = (Style62ItemHolder) view.getTag();
					view.setVisibility(View.VISIBLE);
				}

				// Row i shows items 2i and 2i + 1.
				ProtocolData.PortalItem_Style62_Child value1 = formStyle.Items.get(2 * i);
				ProtocolData.PortalItem_Style62_Child value2 = formStyle.Items.get(2 * i + 1);

				childHolder.bind(currentData, value1, value2);
			}
			// Rows beyond the needed count are hidden rather than removed, so a later bind can
			// reuse them.
			for (int i = itemNum; i < childCount; i++) {
				container.getChildAt(i).setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public View createView(Context context, IDrawablePullover drawablePullover, FormChild styleData, View view, ViewGroup parent) {
		Style62Holder holder = null;
		// A view is reused only when its tag is an ItemHolder; the cast then assumes it is a
		// Style62Holder.
		if(view != null && view.getTag() instanceof ItemHolder){
			holder = (Style62Holder) view.getTag();
		} else {
			LinearLayout container = new LinearLayout(context);
			view = container;
			container.setOrientation(LinearLayout.VERTICAL);
			holder = new Style62Holder();
			holder.container = container;
			// A brand-new container resets the shared currentData.
			currentData = null;
			view.setTag(holder);
		}
		bindData(holder, styleData, drawablePullover, context);
		return view;
	}

}
