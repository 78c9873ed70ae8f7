/*
 * Starts profile editing from the label entry of the popup menu.
 */
package com.tormelin.mvp.personal;

import android.view.View;

class PersonLabelClickListener implements View.OnClickListener {

    final PersonActivity activity;

    PersonLabelClickListener(PersonActivity activity) {

        this.activity=activity;
    }

    /**
     * 9964 matches PersonActivity.REQUEST_EDIT_PROFILE, so onActivityResult picks up the edit
     * result.
     */
    @Override
    public void onClick(View v) {
        // 个性标签
        ((PersonContract.PersonPresenter) activity.getPresenter()).openEditProfile(9964);
    }
}
