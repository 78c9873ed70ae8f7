/*
 * Builds and shows the percent-jump dialog. It inflates jump_percent and stores its EditText in
 * activity.jumpEditText, where the confirm listener, the editor action listener and the dialog's
 * dismiss all reach it. It hints the field with the current percent and attaches the text watcher
 * and editor listener. It then shows a JumpPercentDialog with a JumpDialogButtonCallback and opens
 * the keyboard after 300 ms.
 */
package com.tormelin.bookread.text;

import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.widget.dialog.ConfirmDialog2;
import com.tormelin.util.Utils;

class JumpDialogClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    public JumpDialogClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View merge = LayoutInflater.from(activity).inflate(R.layout.jump_percent, null);
        String progress;

        activity.jumpEditText = (EditText) merge.findViewById(R.id.input_percent);

        progress = activity.percentText.getText().toString();

        // The hint drops the last character of percentText, e.g. "45.6%" becomes "45.6", so
        // percentText must hold at least one character.
        activity.jumpEditText.setHint(progress.substring(0, progress.length() - 1));
        activity.jumpEditText.setHintTextColor(activity.getResources().getColor(R.color.alpha_gray));
        activity.jumpEditText.setSelection(0);

        //光标移到文本末尾
        if (activity.jumpEditText.getText() instanceof Spannable) {
            Selection.setSelection((Spannable) activity.jumpEditText.getText(),
                    activity.jumpEditText.getText().toString().length());
        }

        activity.jumpEditText.addTextChangedListener(activity.jumpTextWatcher);
        activity.jumpEditText.setOnEditorActionListener(new JumpEditorActionListener(this));

        //使用自定义的ConfirmDialog2类支持在dismiss的时候去掉软键盘
        ConfirmDialog2 dialog = new JumpPercentDialog(this,
                activity,
                R.string.jump,
                merge,
                R.string.cancel,
                R.string.common_btn_confirm);
        dialog.setCallback(new JumpDialogButtonCallback(this, dialog));

        activity.jumpDialog = dialog;
        activity.jumpDialog.show();

        Utils.showKeyboardDelayed(activity.jumpEditText, 300);
    }
}
