/*
 * Returns the reader to the position held in textDraw's read state. Any pending 100013 seek is
 * cancelled first. During auto-scroll the seek is posted to seekHandler after 500 ms; otherwise
 * textDraw moves at once and the page is refreshed. In both cases the progress bar, the jump field
 * and the revoke button follow the new position, and a null textDraw only shows a loading toast.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.changdulib.LogUtil;

class ProgressClickListener implements View.OnClickListener {
    private TextViewerActivity activity;

    public ProgressClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.textDraw != null) {
            if (activity.seekHandler != null) {
                activity.seekHandler.removeMessages(100013);
            }

            /*
             * 自动滚屏中，延迟定位到当前阅读位置
             */
            if (activity.textDraw.isAutoScrolling()) {
                try {
                    TextPosition readPosition = activity.textDraw.getReadState().getCurrentPosition();

                    if (readPosition != null) {
                        if (activity.seekHandler != null) {
                            activity.seekHandler.sendMessageDelayed(activity.seekHandler.obtainMessage(100013, readPosition), 500);
                        }

                        long progressPosition = readPosition.getOffset();

                        // The percent is rounded to two decimals and the bar takes tenths, e.g.
                        // offset 1234 of 10000 gives 12.34 and a bar value of 123.
                        float progress = Math.round(1.0f * progressPosition / activity.bookFile.getTotalLength() * 100 * 100) / 100f;

                        activity.progressBar.setProgress(Math.round(progress * 10));

                        if (activity.jumpEditText != null) {
                            activity.jumpEditText.setText("" + progress);
                        }

                        activity.updateRevokeButton();
                    }

                } catch (Exception e) {
                    LogUtil.e(e);
                }
            } else {
                try {
                    TextPosition readPosition = activity.textDraw.getReadState().getCurrentPosition();

                    if (readPosition != null) {
                        long progressPosition = readPosition.getOffset();

                        activity.textDraw.setOffset(progressPosition, 0, false, true);

                        float progress = Math.round(1.0f * progressPosition / activity.bookFile.getTotalLength() * 100 * 100) / 100f;

                        activity.progressBar.setProgress(Math.round(progress * 10));

                        if (activity.jumpEditText != null) {
                            activity.jumpEditText.setText("" + progress);
                        }

                        activity.updateRevokeButton();
                        activity.refreshPage();
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        } else {
            ToastUtil.show(R.string.common_message_isLoading);
        }
    }
}
