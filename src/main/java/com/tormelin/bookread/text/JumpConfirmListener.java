/*
 * Carries out a jump to a percentage typed into the jump dialog. It returns at once while the
 * waiting indicator shows, and otherwise resets a loading or busy read state to the activity's
 * position. It then parses jumpEditText as a float. A value from 0 to 100 that differs from the
 * progress bar moves the bar and textDraw to the matching offset and refreshes the page. The
 * dialog is dismissed at the end in every path except the early return and a parse failure.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.util.Utils;
import com.tormelin.changdulib.LogUtil;

import java.io.IOException;

class JumpConfirmListener implements DialogInterface.OnClickListener {
    private TextViewerActivity activity;

    public JumpConfirmListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        //等待中就点不出来
        if (activity.getWaiting().isShowing()) {
            return;
        }

        if (activity.textDraw != null && activity.textDraw.getReadState() != null) {
            ReadState state = activity.textDraw.getReadState();

            //如果非正常状态,回复到正常状态
            if (state.isLoading() || state.isBusy()) {
                TextPosition position = new TextPosition();

                activity.fillReadPosition(position);

                state.setPosition(position);

                activity.updateRevokeButton();
            }

        }


        //验证数据合法性
        String progressText = activity.jumpEditText.getText().toString();
        float progress;
        try {
            progress = Float.valueOf(progressText);
        } catch (Exception e) {
            LogUtil.e(e);
            activity.refreshPage();

            Utils.hideKeyboard(activity.jumpEditText);

            return;
        }

        if (progress <= 100 && progress >= 0) {
            // The bar works in tenths of a percent, e.g. 45.6 gives round(456.0) = 456, so a typed
            // value matching the bar only refreshes the page.
            int jumpTarget = Math.round(10 * progress);
            if (jumpTarget == activity.progressBar.getProgress()) {
                activity.refreshPage();
            } else if (progressText != null && progressText.length() > 0) {
                activity.progressBar.setProgress(jumpTarget);

                activity.handler.sendEmptyMessage(4);

                if (activity.textDraw != null) {
                    activity.textDraw.setWaiting(true);
                }

                float percent = progress / 100;
                long targetPos = 0L;
                try {
                    long fileSize = activity.bookFile.getTotalLength();
                    // The offset is the same fraction of getTotalLength, e.g. 50 on a length of
                    // 2000 gives 1000. Exactly 100 would land on the end, so it is pulled back by
                    // 10 to 1990, or to 0 when the length is under 10.
                    targetPos = (long) ((float) fileSize * percent);
                    if (targetPos == fileSize) {
                        targetPos = Math.max(0, fileSize - 10);
                    }

                } catch (Exception e) {
                    LogUtil.e(e);
                }

                if (activity.textDraw != null) {
                    activity.textDraw.setOffset(targetPos, 0, false, true);
                }

                LogUtil.i("jump to:" + targetPos);

                activity.refreshPage();

                //如果跳到 100%(也就是尾页，就取消Waiting状态)
                if (progress == 100) {
                    if (activity.textDraw != null) {
                        activity.textDraw.setWaiting(false);
                    }
                }
            }
        }

        if (activity.textDraw != null && activity.textDraw.getReadState() != null) {
            activity.delayHandler.sendEmptyMessageDelayed(3326, 300);
        }

        dialog.dismiss();
    }
}
