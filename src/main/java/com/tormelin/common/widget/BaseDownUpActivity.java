package com.tormelin.common.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.tormelin.BaseActivity;

/**
 * A screen shown as a sheet that rises from the bottom over a dimmed background; a tap on the
 * background closes it.
 */
public abstract class BaseDownUpActivity extends BaseActivity {

	/** The sheet's content. */
	protected abstract View createContentView();

	/** Sets up the sheet's content, once it is shown. */
	protected void initView(Bundle savedInstanceState) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundDrawable(new ColorDrawable(Color.argb(0x80, 0, 0, 0)));
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View content = createContentView();
		if (content != null) {
			content.setClickable(true);
			root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			TranslateAnimation rise = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			rise.setDuration(200);
			content.startAnimation(rise);
		}
		setContentView(root);
		initView(savedInstanceState);
	}
}
