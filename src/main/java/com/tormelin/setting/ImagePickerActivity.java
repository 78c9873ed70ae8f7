package com.tormelin.setting;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import java.util.ArrayList;

/**
 * Picks one picture: the first tile takes a photo, the others are the pictures of the device,
 * newest first, with a check box each. The picture's path comes back as EXTRA_PATH.
 */
public class ImagePickerActivity extends BaseActivity {

	public static final String EXTRA_PATH = "path";

	/** The request of the camera (CameraCaptureClickListener). */
	static final int REQUEST_CAMERA = 1;

	Context context;
	Uri cameraUri;
	int cameraIconRes = android.R.drawable.ic_menu_camera;
	CheckBox selectedCheckBox;
	int selectedPosition = -1;
	Button confirmButton;
	private ImagePickerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.image_picker);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedPosition > 0) {
					returnPath(((SelectableItem) adapter.getItem(selectedPosition)).getLabel());
				}
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new FinishClickListener(this));
		adapter = new ImagePickerAdapter(this, queryImages());
		((GridView) findViewById(R.id.image_grid)).setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		ImageLoader.clear();
		super.onDestroy();
	}

	/** The camera tile (no path) first, then the device's pictures. */
	private ArrayList<SelectableItem> queryImages() {
		ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
		items.add(new SelectableItem(null));
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				items.add(new SelectableItem(cursor.getString(0)));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA || cameraUri == null) {
			return;
		}
		if (resultCode == RESULT_OK) {
			Cursor cursor = getContentResolver().query(cameraUri, new String[] { MediaStore.Images.Media.DATA },
					null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						returnPath(cursor.getString(0));
					}
				} finally {
					cursor.close();
				}
			}
		} else {
			// The empty row made for the photo goes again.
			getContentResolver().delete(cameraUri, null, null);
		}
		cameraUri = null;
	}

	private void returnPath(String path) {
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, path));
		finish();
	}

	static class ImageViewHolder {
		ImageView imageView;
		CheckBox checkBox;
	}

	static class ImagePickerAdapter extends BaseAdapter {
		final ImagePickerActivity activity;
		private final ArrayList<SelectableItem> items;

		ImagePickerAdapter(ImagePickerActivity activity, ArrayList<SelectableItem> items) {
			this.activity = activity;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.image_picker_item, null);
				holder = new ImageViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.picker_image);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.picker_check);
				convertView.setTag(holder);
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}
			SelectableItem item = items.get(position);
			holder.imageView.setImageBitmap(null);
			holder.checkBox.setOnCheckedChangeListener(null);
			if (position == 0) {
				holder.checkBox.setVisibility(View.GONE);
				convertView.setOnClickListener(new CameraCaptureClickListener(this));
				ImageLoader.load(new PickerImageLoadTask(this, "camera", holder.imageView));
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(item.isChecked());
				if (item.isChecked()) {
					activity.selectedCheckBox = holder.checkBox;
				} else if (activity.selectedCheckBox == holder.checkBox) {
					activity.selectedCheckBox = null;
				}
				holder.checkBox.setOnCheckedChangeListener(new ImageItemCheckListener(this, holder, position, item));
				convertView.setOnClickListener(null);
				ImageLoader.load(new ImageLoader.ImageLoadTask(item.getLabel(), holder.imageView));
			}
			return convertView;
		}
	}
}
