/*
 * Lets a pull on SignActivity's refresh header reload the sign data; scroll changes are ignored.
 */
package com.tormelin.sign;

import com.tormelin.common.view.RefreshGroup;

class SignRefreshListener implements RefreshGroup.HeaderRefreshListener {

    final SignActivity activity;

    SignRefreshListener(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int scroll) {
    }

    @Override
    public void onRefresh() {
        activity.loadSignData();
    }
}
