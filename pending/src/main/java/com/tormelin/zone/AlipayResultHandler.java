/*
 * Turns a payment result message into user feedback. For code 1 it wraps the result map in
 * AlipayResult and compares its status with the host's TRADE_STATUS and TRADE_STATUS_CONFIRMING
 * constants. On a match it calls onPaySuccess on a ShowInfoBrowserActivity host or shows a pending
 * toast; otherwise it shows a failure toast. Other codes only reach super.handleMessage.
 * Exceptions are printed, and the host's payInfo is cleared after every message.
 */
package com.tormelin.zone;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tormelin.R;

import java.util.Map;

class AlipayResultHandler extends Handler {
    final HzinsWebviewAndJsMutual host;

    AlipayResultHandler(HzinsWebviewAndJsMutual host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Log.d("AlipayHelper", String.valueOf(msg.obj));
            switch (msg.what) {
                case 1: {
                    // The cast assumes msg.obj is the String map posted with code 1; any other
                    // object type throws, and the outer catch prints it.
                    com.ralmetix.pay.alipay.AlipayResult payResult = new com.ralmetix.pay.alipay.AlipayResult((Map<String, String>) msg.obj);
                    try {
                        String tradeStatus = payResult.getResultStatus();

                        Log.d("AlipayHelper", "tradeStatus: " + tradeStatus);
                        // With no activity no feedback is shown at all, though payInfo is still
                        // cleared below.
                        if (host.mActivity != null) {
                            if (HzinsWebviewAndJsMutual.TRADE_STATUS.equals(tradeStatus)) {
                                if (host.mActivity instanceof ShowInfoBrowserActivity) {
                                    ((ShowInfoBrowserActivity) host.mActivity).onPaySuccess(tradeStatus);
                                }
                            } else if (HzinsWebviewAndJsMutual.TRADE_STATUS_CONFIRMING.equals(tradeStatus)) {
                                Toast.makeText(host.mActivity, R.string.pay_result_ing, Toast.LENGTH_SHORT).show();
                            } else {
                                // 其他状态值则为支付失败
                                Toast.makeText(host.mActivity, R.string.ipay_alipay_pay_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (java.lang.Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
                default: {
                    break;
                }
            }
            super.handleMessage(msg);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs for every message, unknown codes and thrown exceptions included, so payInfo
            // must be set again before the next payment.
            host.payInfo = "";
        }
    }
}
