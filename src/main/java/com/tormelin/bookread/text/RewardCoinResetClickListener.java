/*
 * Click listener that selects reward type typeIndex. It empties the coin field, takes focus off
 * both edit fields and gives it to edit_clearfocus, then stores the index and calls
 * refreshSelection. It then resets the content field's hint. The hint is the response's superMsg
 * when that is non-empty. Otherwise it is the activity's hint when hintsEnabled is false.
 * Otherwise it is an entry from hints picked by the selected index.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;

class RewardCoinResetClickListener implements View.OnClickListener {
    final ReWardActivity activity;
    final int typeIndex;
    final String[] hints;

    RewardCoinResetClickListener(ReWardActivity activity, int typeIndex, String[] hints) {
        this.activity = activity;
        this.typeIndex = typeIndex;
        this.hints = hints;
    }

    @Override
    public void onClick(View view) {
        EditText editText_coin = (EditText)activity.contentView.findViewById(R.id.editText_coin);
        editText_coin.setText("");
        editText_coin.clearFocus();
        ((EditText)activity.contentView.findViewById(R.id.editText_content)).clearFocus();
        activity.contentView.findViewById(R.id.edit_clearfocus).requestFocus();

        activity.selectedIndex = typeIndex;
        activity.refreshSelection();

        EditText editText_content = (EditText)activity.contentView.findViewById(R.id.editText_content);
        // In the superMsg branch the typed content text is kept, and superMsg also replaces the
        // activity's stored hint; the other two branches clear the text.
        if(!TextUtils.isEmpty(activity.response.superMsg)){
            activity.hint = activity.response.superMsg;
            editText_content.setHint(activity.hint);
        }else if(!activity.hintsEnabled){
            editText_content.setText("");
            editText_content.setHint(activity.hint);
        }else{
            editText_content.setText("");
            // The modulo wraps the index: with 3 hints, index 4 picks hints[1]. hints must hold at
            // least one entry here.
            editText_content.setHint(hints[activity.selectedIndex % hints.length]);
        }
    }
}
