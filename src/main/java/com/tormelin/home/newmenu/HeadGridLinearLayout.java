package com.tormelin.home.newmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;

/**
 * The drawer's menu grid: six entries in two rows (reading circle, bookmarks and history, VIP,
 * messages, comments, settings), each with a red point that marks news. A tap hands the entry's
 * position to the listener.
 */
public class HeadGridLinearLayout extends LinearLayout {

	/** Who hears the taps on the grid's entries, by position 0..5. */
	public interface HeadGridListener {
		void onItemClick(int position);
	}

	private static final int COLUMNS = 3;

	private static final int[] LABELS = {R.string.menu_label_circle, R.string.menu_label_history,
			R.string.menu_label_vip, R.string.menu_label_message, R.string.menu_label_comment,
			R.string.head_id_setting};

	private final View[] redPoints = new View[LABELS.length];

	private HeadGridListener listener;

	public HeadGridLinearLayout(Context context) {
		this(context, null);
	}

	public HeadGridLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		LinearLayout row = null;
		for (int i = 0; i < LABELS.length; i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(context);
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			FrameLayout cell = new FrameLayout(context);
			TextView label = new TextView(context);
			label.setText(LABELS[i]);
			label.setGravity(Gravity.CENTER);
			int padding = (int) (12 * density);
			label.setPadding(padding, padding, padding, padding);
			cell.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			View point = new View(context);
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(Color.RED);
			point.setBackgroundDrawable(dot);
			point.setVisibility(GONE);
			int size = (int) (8 * density);
			cell.addView(point, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
			redPoints[i] = point;
			cell.setOnClickListener(new ItemClickListener(i));
			row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setOnClicklisten(HeadGridListener listener) {
		this.listener = listener;
	}

	/** Shows or hides the red point of the entry at position. */
	public void setRedPoint(boolean show, int position) {
		if (position >= 0 && position < redPoints.length) {
			redPoints[position].setVisibility(show ? VISIBLE : GONE);
		}
	}

	class ItemClickListener implements OnClickListener {

		final int position;

		ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onItemClick(position);
			}
		}
	}
}
