package com.tormelin.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.DrawableHelper;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * The background of the reading screen's custom scheme (the reader's long press on its slot):
 * the colours (background and text) of another scheme, or a picture (ImagePickerActivity) scaled to the
 * screen (extras width and height). The custom scheme of the day or night side takes it.
 */
public class BackgroundChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final int REQUEST_PICK_IMAGE = 1;

	private final ArrayList<SchemeItem> schemes = new ArrayList<SchemeItem>();
	private int screenWidth;
	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.background_choose);
		((NavigationBar) findViewById(R.id.navigationBar)).setTitle(getString(R.string.custom_color));
		screenWidth = getIntent().getIntExtra("width", 0);
		screenHeight = getIntent().getIntExtra("height", 0);
		File[] files = SchemeLoader.getSchemeFolder().listFiles(new BackgroundNameFilter(this));
		if (files != null) {
			for (File file : files) {
				SchemeItem scheme = SchemeLoader.loadScheme(file);
				if (scheme != null) {
					schemes.add(scheme);
				}
			}
		}
		GridView grid = (GridView) findViewById(R.id.background_grid);
		grid.setAdapter(new SchemeAdapter());
		grid.setOnItemClickListener(this);
		findViewById(R.id.btn_pick_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(BackgroundChooseActivity.this, ImagePickerActivity.class),
						REQUEST_PICK_IMAGE);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SchemeItem scheme = schemes.get(position);
		saveCustomScheme(scheme.getType() == SchemeItem.TYPE_IMAGE ? scheme.getBackgroundPath() : null,
				scheme.getTextColor(), scheme.getBackgroundColor(), null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap picture = decodeScaled(data.getStringExtra(ImagePickerActivity.EXTRA_PATH));
		if (picture != null) {
			int[] colors = textColors();
			saveCustomScheme(null, colors[0], colors[1], picture);
		}
	}

	/** The picture, scaled down no further than the screen's size. */
	private Bitmap decodeScaled(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (screenWidth > 0 && screenHeight > 0 && options.outWidth / (sample * 2) >= screenWidth
				&& options.outHeight / (sample * 2) >= screenHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** {text colour, background colour} of the side (day or night) that is read now. */
	private int[] textColors() {
		return ReadSettings.getInstance().isNightMode() ? ReadSettings.getNightTextColors()
				: ReadSettings.getDayTextColors();
	}

	/** Writes the custom scheme with the colours and background, shares it with the reader and closes. */
	private void saveCustomScheme(String backgroundPath, int textColor, int backgroundColor, Bitmap picture) {
		boolean night = ReadSettings.getInstance().isNightMode();
		PointF[] offsets = night ? ReadSettings.getNightBgOffsets() : ReadSettings.getDayBgOffsets();
		float[] lineParams = night ? ReadSettings.getNightLineParams() : ReadSettings.getDayLineParams();
		String name = Utils.getDayNightLabel();
		SchemeItem item = SchemeItem.save(name, textColor, SchemeItem.getDefaultFont(), backgroundPath,
				backgroundColor, offsets, lineParams, picture);
		SchemeLoader.exportScheme(name, true);
		SchemeItem.apply(item);
		ReadSettings.getInstance().applySettings();
		finish();
	}

	/** One tile a scheme: its background with its text colour. */
	class SchemeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return schemes.size();
		}

		@Override
		public Object getItem(int position) {
			return schemes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView tile = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(BackgroundChooseActivity.this);
			tile.setMinimumHeight(Utils.dpToPxInt(80f));
			tile.setScaleType(ImageView.ScaleType.FIT_XY);
			tile.setImageDrawable(DrawableHelper.fromScheme(schemes.get(position)));
			return tile;
		}
	}
}
