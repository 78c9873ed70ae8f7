package com.tormelin.realvoice;

import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ToastUtil;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.zone.ResourceTypeParser;

import java.io.File;

/**
 * Leaving a book that is not on the shelf: "cancel" just leaves, "join" puts it on the shelf
 * first.
 */
class ExitDialogCallback implements ConfirmDialog.ConfirmDialogListener {
	final RealVoiceActivity activity;

	ExitDialogCallback(RealVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void doButton1() {
		activity.exitActivity();
	}

	@Override
	public void doButton2() {
		if (activity.voiceService != null) {
			com.tormelin.realvoice.service.VoiceBookInfo info = activity.voiceService.getBookInfo();
			VoiceFileUtils.fetchCoverAsync(activity, File.separator + "voice",
					activity.isXimalaya ? ResourceTypeParser.SPECIAL_CODE_B : ResourceTypeParser.SPECIAL_CODE_A,
					activity.getDBBookId(), info.bookName, info.desc, info.cover,
					String.format(VoiceManagerService.URL_FORMAT, activity.bookId, activity.isXimalaya ? 3 : 1),
					info.author);
			ToastUtil.show(R.string.already_add_shelf);
		}
		activity.exitActivity();
	}
}
