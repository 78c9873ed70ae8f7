package com.tormelin.bookshelf.usergrade;

import android.content.DialogInterface;

import com.tormelin.R;

/**
 * A gender picked in the dialog (entry n is gender n + 1) is shown and sent at once.
 */
class GenderSelectListener implements DialogInterface.OnClickListener {

	final PersonalEditActivity activity;

	GenderSelectListener(PersonalEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String[] genders = activity.getResources().getStringArray(R.array.gender);
		if (which < 0 || which >= genders.length) {
			return;
		}
		activity.genderIndex = which;
		activity.selectedGender = which + 1;
		activity.genderText.setText(genders[which]);
		new EditUserInfoTask(activity, activity.resultIntent, activity.pickedBitmap, activity.nickname,
				activity.selectedGender, activity.province, activity.city, activity.selectedBirthday,
				activity.country, false).execute();
		activity.infoChanged = true;
	}
}
