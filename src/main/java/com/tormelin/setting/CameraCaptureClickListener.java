/*
 * Click handler that starts a camera app to take a picture. It first inserts an empty MediaStore
 * image row and stores that row's URI in the activity's cameraUri. The same URI is passed to the
 * camera as the output location.
 */
package com.tormelin.setting;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;

class CameraCaptureClickListener implements View.OnClickListener {

	final ImagePickerActivity.ImagePickerAdapter owner;

	CameraCaptureClickListener(
			ImagePickerActivity.ImagePickerAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		try {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			ContentValues values = new ContentValues();
			// The URI is stored on the activity before launch, so it is already set when the
			// result for request code 1 comes back.
			owner.activity.cameraUri = owner.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra("output", owner.activity.cameraUri);
			// 1 asks for high quality in the MediaStore video-quality extra.
			intent.putExtra("android.intent.extra.videoQuality", 1);
			owner.activity.startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			// If no app handles the capture intent, a short toast says no camera was found
			// (duration 0 is Toast.LENGTH_SHORT).
			Toast.makeText(
					owner.activity,
					R.string.cannot_find_camera,
					0).show();
		}
	}
}
