package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * One row of a Style18 ad block: colNum images side by side, each tagged with its item, so that a
 * click listener can read the item's link from the view.
 */
public class StyleHeadAdView extends LinearLayout {

	/** The ids of the first images; the head-ad click statistics tell the left and right ad apart by them. */
	private static final int[] IMAGE_IDS = {R.id.iv_img1, R.id.iv_img2};

	private IDrawablePullover drawablePullover;
	private int colNum = 2;

	public StyleHeadAdView(Context context) {
		this(context, null);
	}

	public StyleHeadAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	/** Keeps exactly colNum image cells in the row. */
	public void setColNum(int colNum) {
		this.colNum = Math.max(colNum, 1);
		int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		while (getChildCount() < this.colNum) {
			int index = getChildCount();
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setAdjustViewBounds(true);
			if (index < IMAGE_IDS.length) {
				image.setId(IMAGE_IDS[index]);
			}
			LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(gap, gap, gap, gap);
			addView(image, params);
		}
		while (getChildCount() > this.colNum) {
			removeViewAt(getChildCount() - 1);
		}
	}

	/** Shows items start .. start + colNum - 1; a cell past the list's end stays empty. */
	public void setData(ArrayList<ProtocolData.PortalItem_Style18_Child> items, int start) {
		for (int i = 0; i < getChildCount(); i++) {
			ImageView image = (ImageView) getChildAt(i);
			int index = start + i;
			if (items != null && index < items.size()) {
				ProtocolData.PortalItem_Style18_Child item = items.get(index);
				image.setTag(item);
				image.setVisibility(View.VISIBLE);
				if (drawablePullover != null) {
					drawablePullover.pullForImageView(item.img, 0, image);
				}
			} else {
				image.setTag(null);
				image.setImageDrawable(null);
				image.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setOnItemClickListener(View.OnClickListener listener, ProtocolData.PortalItem_Style18 model, int start) {
		for (int i = 0; i < getChildCount(); i++) {
			View image = getChildAt(i);
			boolean has = model != null && model.items != null && start + i < model.items.size();
			image.setOnClickListener(has ? listener : null);
			image.setClickable(has);
		}
	}
}
