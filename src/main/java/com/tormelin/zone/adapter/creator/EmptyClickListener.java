/*
 * Click listener whose onClick does nothing; MixSpecialCreator keeps one as its emptyClickListener
 * field.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final MixSpecialCreator owner;

    EmptyClickListener(MixSpecialCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick( View v) {
    }
}
