package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.zone.style.view.SuperStyleView;

/**
 * One button of a control row (a PortalItem_Style7, mock type DETAIL_RPRCO): its picture above
 * its caption. A tap hands the item's link to the style click listener.
 */
public class MockTabRprcoFormView extends SuperStyleView {

	private LinearLayout contentView;
	private ImageView iconView;
	private TextView captionView;

	public MockTabRprcoFormView(Context context) {
		this(context, null);
	}

	public MockTabRprcoFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setGravity(Gravity.CENTER);
		int padding = Utils.dpToPxInt(4f);
		contentView.setPadding(padding, padding, padding, padding);
		iconView = new ImageView(context);
		int size = Utils.dpToPxInt(40f);
		contentView.addView(iconView, new LinearLayout.LayoutParams(size, size));
		captionView = new TextView(context);
		captionView.setGravity(Gravity.CENTER);
		captionView.setSingleLine(true);
		captionView.setEllipsize(TextUtils.TruncateAt.END);
		contentView.addView(captionView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	/**
	 * The picture shows only when the item has one and a drawable pullover is set; the extras go
	 * with the click.
	 */
	public void bindStyle(ProtocolData.PortalItem_Style7 data, Bundle extra) {
		if (extra != null) {
			extras.putAll(extra);
		}
		boolean hasIcon = data != null && !TextUtils.isEmpty(data.img) && drawablePullover != null;
		iconView.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
		if (hasIcon) {
			drawablePullover.pullForImageView(data.img, iconView);
		}
		captionView.setText(data == null ? "" : data.caption);
		bindClickListener(contentView, NdDataConst.FormStyle.OPT_WIDGET_BUTTON, data);
	}
}
