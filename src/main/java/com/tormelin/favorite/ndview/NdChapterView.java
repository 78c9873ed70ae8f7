/*
 * Draws a chapter row: a percent label pinned to the right and a chapter name filling the space to
 * its left, up to two lines. Both start as 17sp black text until setColor changes them.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NdChapterView extends RelativeLayout {
	private TextView nameView = null;
	private TextView percentView = null;

	public NdChapterView(Context context) {
		super(context);

		percentView = new TextView(context);
		percentView.setTextSize(17);
		percentView.setTextColor(Color.BLACK);
		// The id lets the name view's LEFT_OF rule below find this view.
		percentView.setId(9014);
		percentView.setClickable(false);
		percentView.setGravity(Gravity.CENTER_VERTICAL);
		percentView.setBackgroundDrawable(null);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(percentView, lp);

		// 章节标题
		nameView = new TextView(context);
		nameView.setTextSize(17);
		nameView.setTextColor(Color.BLACK);
		nameView.setClickable(false);
		nameView.setMaxLines(2);
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		nameView.setBackgroundDrawable(null);

		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Keeps the name from running under the percent label.
		lp2.addRule(RelativeLayout.LEFT_OF, 9014);

		addView(nameView, lp2);
	}

	public void setChapterName(String name) {
		nameView.setText(name);
	}

	public void setPercentView(int per) {
		// Appends a percent sign: 37 shows 37%.
		percentView.setText(per + "%");
	}

	/**
	 * Both setColor overloads give the name and the percent the same colour.
	 */
	public void setColor(int c) {
		nameView.setTextColor(c);
		percentView.setTextColor(c);
	}
	
	public void setColor(ColorStateList colors) {
		nameView.setTextColor(colors);
		percentView.setTextColor(colors);
	}
}
