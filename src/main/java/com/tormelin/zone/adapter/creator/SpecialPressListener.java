/*
 * Same press handling for MixSpecialCreator: on any pressed-state change of a non-null row, if
 * rightInfoEnabled is true, the visible rightInfo and rightIcon children are set unpressed,
 * whatever isPressed says.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.view.ItemViewListener;

class SpecialPressListener implements ItemViewListener {
    final MixSpecialCreator owner;

    SpecialPressListener(MixSpecialCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onPressedChanged(View target, boolean isPressed) {
        if (owner.rightInfoEnabled && target != null) {
            owner.setPressedState(target.findViewById(R.id.rightInfo), false);
            owner.setPressedState(target.findViewById(R.id.rightIcon), false);
        }
    }
}
