/*
 * Opens the profile editor through the presenter when the edit button is tapped, passing a fixed
 * request code.
 */
package com.tormelin.mvp.personal;

import android.view.View;

class EditProfileClickListener implements View.OnClickListener {
    final PersonActivity activity;

    EditProfileClickListener(PersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 编辑资料的请求码
        ((PersonContract.PersonPresenter) activity.getPresenter()).openEditProfile(9964);
    }
}
