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
    public void onPressedChanged(View convertView, boolean isPressed) {
        // isPressed is ignored. When right info is enabled, both the rightInfo and rightIcon views
        // are set unpressed.
        if (creator.rightInfoEnabled && convertView != null) {
            creator.setPressedState(convertView.findViewById(R.id.rightInfo), false);
            creator.setPressedState(convertView.findViewById(R.id.rightIcon), false);
        }
    }
}
