/*
 * Whenever a row's pressed state changes and the owning MixSearchCommonCreator has
 * rightInfoEnabled set, it clears the pressed state of the row's visible rightInfo and rightIcon
 * children; isPressed is never read.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.view.ItemViewListener;

class RightInfoPressListener implements ItemViewListener {
    final MixSearchCommonCreator owner;

    RightInfoPressListener(MixSearchCommonCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onPressedChanged(View v, boolean isPressed) {
        if (owner.rightInfoEnabled && v != null) {
            owner.setPressedState(v.findViewById(R.id.rightInfo), false);
            owner.setPressedState(v.findViewById(R.id.rightIcon), false);
        }
    }
}
