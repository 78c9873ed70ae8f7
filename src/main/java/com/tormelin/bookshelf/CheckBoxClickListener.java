/*
 * Each constructor binds one target and leaves the other field null. onClick flips that target's
 * boolean and swaps its checkbox drawable to match, so the image and the flag always agree.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;

/**
 * Toggles a delete checkbox: the shelf's (activity) or a folder row's in the editor (holder).
 */
class CheckBoxClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    final BookShelfEditor.FolderListAdapter holder;

    CheckBoxClickListener(BookShelfActivity activity) {
        this.activity = activity;
        this.holder = null;
    }

    CheckBoxClickListener(BookShelfEditor.FolderListAdapter holder) {
        this.activity = null;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The holder is tested first; an instance built with the activity constructor has a null
        // holder and falls through to the shelf branch.
        if (holder != null) {
            if (holder.enabled) {
                holder.hintView.setBackgroundResource(R.drawable.checkbox_2_unsel);
                holder.enabled = false;
            } else {
                holder.hintView.setBackgroundResource(R.drawable.checkbox_2_sel);
                holder.enabled = true;
            }
            return;
        }
        // showDeleteCheck is read later by the confirm and move callbacks and passed to
        // BookShelfPaths.writeItem, so this toggle changes how those writes run.
        if (activity.showDeleteCheck) {
            activity.deleteCheckBox.setBackgroundResource(R.drawable.checkbox_2_unsel);
            activity.showDeleteCheck = false;
        } else {
            activity.deleteCheckBox.setBackgroundResource(R.drawable.checkbox_2_sel);
            activity.showDeleteCheck = true;
        }
    }
}
