package com.tormelin.zone.ndaction;

import android.os.Handler;

/**
 * 动作执行时的回调: 动作向它发送消息, 由调用者处理
 */
public class NdActionHandler extends Handler {
}
