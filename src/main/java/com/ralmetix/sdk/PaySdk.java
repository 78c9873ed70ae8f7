package com.ralmetix.sdk;

import android.content.Context;

import com.ralmetix.app.PayManager;
import com.ralmetix.util.AppContextHolder;

/**
 * SDK initialization and the last payment result.
 */
public class PaySdk {
    public static int primaryPort = 9111;
    public static int secondaryPort = 9113;
    public static String packageName = "com.ralmetix.android.app";

    private static Context appContext;

    /** Last payment result code. */
    private static int resultCode = -1;
    /** Last payment result message. */
    private static String resultMessage = "";
    /** Global payment result listener. */
    private static ResultListener listener;

    /**
     * Initialize the SDK with the given context.
     *
     * @param context context to keep
     * @return false if the context is null
     */
    public static boolean init(Context context) {
        // A null context leaves any earlier context in place and skips payment manager setup.
        if (context == null) {
            return false;
        }
        // The holder is set first because the payment manager is given the context read back from
        // it.
        AppContextHolder.setContext(context);
        appContext = context;

        PayManager.getInstance().init(AppContextHolder.getContext(), false);

        return true;
    }

    /** Drop the stored context. */
    public static void release() {
        // Clears both copies of the context. The last result code and message are kept.
        AppContextHolder.setContext(null);
        appContext = null;
    }

    /** Get the result listener. */
    public static ResultListener getListener() {
        return listener;
    }

    /** Get last payment result code. */
    public static int getResultCode() {
        return resultCode;
    }

    /** Get last payment result message. */
    public static String getResultMessage() {
        return resultMessage;
    }

    /** Set the payment result. */
    public static void setResult(int code, String message) {
        // The message is stored as given, so it may become null even though it starts empty.
        resultCode = code;
        resultMessage = message;
    }

    /** Result code constants. */
    public interface ResultCode {
        /**
         * Until setResult is called, the stored code is -1, the same value as CODE_FAILED.
         */
        int CODE_FAILED = -1;
        int CODE_SUCCESS = 0;
        int CODE_PENDING = 1;
        int CODE_CANCELLED = 2;
    }

    /** Payment result listener. */
    public interface ResultListener {
        void onResult(int resultCode, String message);
    }
}
