package com.tormelin.bookshelf.usergrade;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * 权限请求辅助类: the storage permissions that PersonalEditActivity.openCamera needs (its
 * NeedsPermission), asked for before the camera opens.
 */
final class PermissionHelper {

	/** Request code matched in onRequestPermissionsResult; results of other codes are ignored. */
	private static final int REQUEST_OPENCAMERA = 0;

	private static final String[] PERMISSION_OPENCAMERA = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};

	private PermissionHelper() {
	}

	static void openCameraWithCheck(PersonalEditActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERA)) {
			target.openCamera();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
		}
	}

	static void onRequestPermissionsResult(PersonalEditActivity target, int requestCode, int[] grantResults) {
		// The camera opens only when every permission was granted.
		if (requestCode == REQUEST_OPENCAMERA && PermissionUtils.verifyPermissions(grantResults)) {
			target.openCamera();
		}
	}
}
