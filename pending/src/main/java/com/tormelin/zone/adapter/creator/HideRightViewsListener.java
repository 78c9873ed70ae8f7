package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.view.ItemViewListener;

class HideRightViewsListener implements ItemViewListener {
    final MixCommonCreator creator;

    HideRightViewsListener(MixCommonCreator creator) {
        this.creator = creator;
    }

    @Override
    public void hideRightViews(View convertView, boolean ifHide) {
        // ifHide is ignored. When right info is enabled, both the rightInfo and rightIcon views
        // are passed to hideRightRange with false.
        if (creator.rightInfoEnabled && convertView != null) {
            creator.hideRightRange(convertView.findViewById(R.id.rightInfo), false);
            creator.hideRightRange(convertView.findViewById(R.id.rightIcon), false);
        }
    }
}
