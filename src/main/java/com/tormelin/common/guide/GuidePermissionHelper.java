/*
 * Checks storage and phone-state permissions for GuideActivity and drives the request flow.
 * proceedWithPermissions either continues straight to initAfterPermission or, after storing a
 * PermissionCallbackImpl, asks for the permissions directly or through the activity's rationale
 * step. The activity must pass its permission result to handlePermissionResult, which uses the
 * stored callback on success and reports other outcomes back to the activity.
 */
package com.tormelin.common.guide;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 权限请求辅助类
 */
public class GuidePermissionHelper{

	/**
	 * Request code tying results in handlePermissionResult to the request made here; results with
	 * other codes are ignored.
	 */
	private final int REQUEST_CODE = 33;

	private final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
										 Manifest.permission.READ_EXTERNAL_STORAGE,
										 Manifest.permission.READ_PHONE_STATE};

	private GrantableRequest permissionCallback;

	void proceedWithPermissions(GuideActivity activity, Bundle savedInstanceState) {
		if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS) == true) {
			activity.initAfterPermission(savedInstanceState);
		} else {
			permissionCallback = new PermissionCallbackImpl(activity, savedInstanceState);
			if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
				activity.performPermissionRequest(permissionCallback);
			} else {
				ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
			}
		}
	}

	void handlePermissionResult(GuideActivity activity, int requestCode, int[] grantResults){
		if (requestCode == REQUEST_CODE) {
			if (PermissionUtils.verifyPermissions(grantResults)) {
				// 所有权限都已授予
				if (permissionCallback != null) {
					permissionCallback.grant();
				}
			} else {
				// After a denial, a false rationale check means the system will no longer show the
				// prompt, so onPermissionDenied runs; otherwise onPermissionGranted runs.
				if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
					activity.onPermissionDenied();
				} else {
					activity.onPermissionGranted();
				}
			}
		}
	}

	private final class PermissionCallbackImpl implements GrantableRequest {
		/**
		 * Held weakly so a pending callback does not keep a destroyed activity alive; each method
		 * returns early once it is cleared.
		 */
		private final WeakReference<GuideActivity> activityRef;
		private final Bundle savedState;

		private PermissionCallbackImpl(GuideActivity activity, Bundle savedState) {
			this.activityRef = new WeakReference<>(activity);
			this.savedState = savedState;
		}

		@Override
		public void proceed() {
			GuideActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
		}

		@Override
		public void cancel() {
			GuideActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			activity.onPermissionGranted();
		}

		@Override
		public void grant() {
			GuideActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			activity.initAfterPermission(savedState);
		}
	}
}
