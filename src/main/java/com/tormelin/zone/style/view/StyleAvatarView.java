package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syreno.imageviewlib.roundimageview.RoundedImageView;
import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;

/**
 * A round user avatar, loaded from its URL; the default avatar shows until it comes.
 */
public class StyleAvatarView extends RoundedImageView {

	private IDrawablePullover drawablePullover;

	public StyleAvatarView(Context context) {
		this(context, null);
	}

	public StyleAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOval(true);
		setScaleType(ScaleType.CENTER_CROP);
		setImageResource(R.drawable.default_avatar);
	}

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	public void setAvatarUrl(String url) {
		if (drawablePullover == null || url == null || url.length() == 0) {
			setImageResource(R.drawable.default_avatar);
		} else {
			drawablePullover.pullForImageView(url, R.drawable.default_avatar, this);
		}
	}
}
