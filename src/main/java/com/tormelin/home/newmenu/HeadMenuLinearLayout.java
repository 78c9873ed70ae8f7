package com.tormelin.home.newmenu;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.util.List;

/**
 * The drawer's topic menu under the user header: one row per topic that the server lists (10004),
 * with its picture and title; a tap opens the topic's link. The default menu has no topics and
 * takes no room.
 */
public class HeadMenuLinearLayout extends LinearLayout {

	private final Activity activity;

	private final IDrawablePullover drawablePullover;

	/** Width of the menu in pixels: the drawer's. */
	private final int menuWidth;

	private final LinearLayout menuList;

	public HeadMenuLinearLayout(Activity activity, IDrawablePullover drawablePullover, int width) {
		super(activity);
		this.activity = activity;
		this.drawablePullover = drawablePullover;
		this.menuWidth = width;
		setOrientation(VERTICAL);
		menuList = new LinearLayout(activity);
		menuList.setOrientation(VERTICAL);
		addView(menuList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The menu without topics. */
	public void showDefault() {
		menuList.removeAllViews();
		setVisibility(GONE);
	}

	public void setTopics(List<ProtocolData.MessageBrief> topics) {
		menuList.removeAllViews();
		for (ProtocolData.MessageBrief topic : topics) {
			menuList.addView(createRow(topic), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		setVisibility(topics.isEmpty() ? GONE : VISIBLE);
	}

	/** The rows are parted by a line one dp high across the menu. */
	public void setMenuLVDividerHeight() {
		GradientDrawable line = new GradientDrawable();
		line.setColor(0x1f000000);
		line.setSize(menuWidth, dp(1));
		menuList.setDividerDrawable(line);
		menuList.setShowDividers(SHOW_DIVIDER_MIDDLE);
	}

	private View createRow(ProtocolData.MessageBrief topic) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(dp(16), dp(10), dp(16), dp(10));
		ImageView icon = new ImageView(activity);
		row.addView(icon, new LayoutParams(dp(32), dp(32)));
		if (drawablePullover != null && !TextUtils.isEmpty(topic.image)) {
			drawablePullover.pullForImageView(topic.image, icon);
		}
		TextView title = new TextView(activity);
		title.setText(topic.title);
		title.setPadding(dp(12), 0, 0, 0);
		row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		row.setOnClickListener(new TopicClickListener(topic.url));
		return row;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	class TopicClickListener implements OnClickListener {

		final String url;

		TopicClickListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(url)) {
				NdActionExecutor.createNdActionExecutor(activity).dispatch(url, true);
			}
		}
	}
}
