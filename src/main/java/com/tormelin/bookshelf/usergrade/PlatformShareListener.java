package com.tormelin.bookshelf.usergrade;

import android.graphics.Bitmap;

import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.ToastUtil;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.ShareOptionCallback;

import java.io.File;

/**
 * A platform picked on the share card: the card is drawn to an image file, which goes to the
 * platform with the app's line, and the card closes; a share that fails (the app is missing) is told.
 */
class PlatformShareListener implements ShareOptionCallback, ShareCallback {

	final PersonalShareActivity activity;

	PlatformShareListener(PersonalShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlatformSelected(int platformId) {
		String imagePath = null;
		Bitmap card = BitmapUtil.createBitmapFromView(activity.userPanel);
		if (card != null) {
			File file = new File(StoragePaths.getAbsolutePath("temp"), "personal_share.jpg");
			if (BitmapUtil.saveBitmap(card, 90, file.getAbsolutePath(), true)) {
				imagePath = file.getAbsolutePath();
			}
		}
		activity.shareApi.share(activity, activity.getString(R.string.app_name), null,
				activity.fromAppView.getText().toString(), imagePath, platformId, this, null);
		activity.finish();
	}

	@Override
	public void onShareSuccess(int platform) {
	}

	@Override
	public void onShareError(int platform, Throwable error) {
		ToastUtil.showToast(error.getMessage());
	}

	@Override
	public void onCancel(int platform) {
	}
}
