package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tormelin.util.Utils;

/**
 * Save returns the edited introduction under PARA_DATA_KEY with RESULT_OK.
 */
class IntroduceSaveListener implements View.OnClickListener {

	final IntroduceEditActivity activity;

	IntroduceSaveListener(IntroduceEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Utils.hideKeyboard(activity.contentEdit);
		Intent result = new Intent();
		result.putExtra(IntroduceEditActivity.PARA_DATA_KEY, activity.contentEdit.getText().toString());
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
