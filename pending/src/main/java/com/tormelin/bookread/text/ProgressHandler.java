package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.LogUtil;

class ProgressHandler extends Handler {
    private TextViewerActivity activity;

    public ProgressHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 自动滚屏中，稍后再处理
        if (activity.textDraw != null && activity.textDraw.isAutoScrolling()) {
            try {
                removeMessages(msg.what);
                sendMessageDelayed(msg, 500);
            } catch (Exception e) {
                LogUtil.e(e);
            }

        } else if (msg.what == 100013 && msg.obj != null && msg.obj instanceof TextPosition) {
            try {
                TextPosition readPosition = (TextPosition) msg.obj;

                if (readPosition != null) {
                    long progressPosition = readPosition.getOffset();

                    activity.textDraw.setOffset(progressPosition, 0, false, true);

                    activity.refreshView();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }

        } else {
            super.handleMessage(msg);
        }

    }
}
