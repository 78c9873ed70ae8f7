package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.common.data.ImageLoader;

/**
 * Shows one picture (a url or a file path) on a black screen; a tap closes it.
 */
public class ViewPictureActivity extends Activity {

	private static final String EXTRA_PATH = "picture_path";
	private static final String EXTRA_TITLE = "picture_title";

	public static void start(Context context, String path, String title) {
		Intent intent = new Intent(context, ViewPictureActivity.class);
		intent.putExtra(EXTRA_PATH, path);
		intent.putExtra(EXTRA_TITLE, title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(EXTRA_TITLE));
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
		ImageLoader.getInstance().pullForImageView(getIntent().getStringExtra(EXTRA_PATH), image);
	}
}
