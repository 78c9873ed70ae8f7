/*
 * Parses an action string made of an optional prefix, a name and a parenthesised argument list.
 * The result is an action name, a prefix marker and a key/value map, with the resid and restype
 * values kept in their own fields. The public constructor does all the parsing. The protected
 * check methods then throw a specific exception when SIM info, the resource or the session is
 * missing, and the protected copy constructor passes the parsed state on to a new instance.
 */
package com.tormelin.payment;

import android.content.Context;

import com.tormelin.changdulib.LogUtil;
import com.tormelin.payment.excepiton.NoResourceException;
import com.tormelin.payment.excepiton.NoSimCardException;
import com.tormelin.payment.excepiton.NotLoginException;
import com.tormelin.util.DeviceInfo;
import com.tormelin.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class PaymentAction {
    private static final String RES_TYPE_KEY = "restype";
    private static final String RES_ID_KEY = "resid";

    protected static final String ACTION_PREFIX = "ndaction:";
    protected static final String UNACTION_PREFIX = "ndunaction:";
    public static final String DOWNLOAD_ACTION = "download";

    protected ActionCallback callback;
    protected Context context;
    protected String actionPrefix;
    protected String actionName;
    protected String sessionId;
    protected String resType;
    protected String resId;
    protected Map<String, String> params;

    /**
     * Copies every field by reference, so the copy and the original share one params map, and a
     * later change to that map is seen by both.
     */
    protected PaymentAction(PaymentAction other) {
        context = other.context;
        sessionId = other.sessionId;
        actionPrefix = other.actionPrefix;
        actionName = other.actionName;
        params = other.params;
        resId = other.resId;
        resType = other.resType;
        callback = other.callback;
    }

    public PaymentAction(Context context, String actionStr, String sessionId, ActionCallback callback) {
        this.context = context;
        this.sessionId = sessionId;
        this.callback = callback;

        LogUtil.debug(actionStr);

        // Strips a known prefix. A string with neither prefix keeps actionPrefix null, so both
        // isNdAction and isNdUnAction return false.
        if (actionStr.startsWith(ACTION_PREFIX)) {
            actionPrefix = ACTION_PREFIX;
            actionStr = actionStr.substring(actionPrefix.length());
        } else if (actionStr.startsWith(UNACTION_PREFIX)) {
            actionPrefix = UNACTION_PREFIX;
            actionStr = actionStr.substring(actionPrefix.length());
        }

        int argStartIndex = actionStr.indexOf('(');
        actionName = actionStr;
        // Arguments are taken only when '(' is not the first character and a ')' comes after it.
        // The last ')' closes them, so nested parentheses stay in the argument text. Example:
        // "ndaction:download(page?resid=12&restype=3)" gives the name download, resId 12 and
        // resType 3. Without arguments, params, resId and resType stay null.
        if (argStartIndex > 0 && actionStr.lastIndexOf(')') > argStartIndex) {
            actionName = actionStr.substring(0, argStartIndex);
            String paramsStr = actionStr.substring(argStartIndex + 1, actionStr.lastIndexOf(')'));
            params = parseParams(paramsStr);
            resId = params.get(RES_ID_KEY);
            resType = params.get(RES_TYPE_KEY);
        }
    }

    protected void checkSimCard() {
        if (DeviceInfo.getSimInfo() == null) {
            throw new NoSimCardException();
        }
    }

    /**
     * Throws NoResourceException when resId is null or empty, or when Utils.getIntPref(resType,
     * -1) returns zero or less. A null resType is passed to that call as it is.
     */
    protected void checkResource() {
        if (resId == null || resId.length() == 0 || Utils.getIntPref(resType, -1) <= 0) {
            throw new NoResourceException();
        }
    }

    protected void checkLogin() {
        if (sessionId == null) {
            throw new NotLoginException();
        }
    }

    /**
     * Compares references. This works because the constructor assigns the constant itself to
     * actionPrefix, and the copy constructor keeps that same reference.
     */
    protected boolean isNdAction() {
        return actionPrefix == ACTION_PREFIX;
    }

    public boolean isNdUnAction() {
        return actionPrefix == UNACTION_PREFIX;
    }

    private static Map<String, String> parseParams(String paramsStr) {
        final Map<String, String> params = new HashMap<String, String>();

        // Everything up to and including the first '?' is dropped, so a URL-like argument yields
        // only its query part.
        int qmIndex = paramsStr.indexOf('?');
        if (qmIndex != -1) {
            paramsStr = paramsStr.substring(qmIndex + 1);
        }

        String[] paraArray = paramsStr.split("&");
        for (int i = 0; i < paraArray.length; i++) {
            final int equalIndex = paraArray[i].indexOf('=');
            // Pieces without '=' are skipped. The key ends at the first '=', and the value keeps
            // any later '=' characters. A repeated key keeps its last value, since put replaces
            // the earlier one.
            if (equalIndex != -1) {
                params.put(paraArray[i].substring(0, equalIndex), paraArray[i].substring(equalIndex + 1));
            }
        }
        return params;
    }

    /**
     * Linear search using equals on each element: a null target returns false, and a null element
     * throws NullPointerException.
     */
    protected static boolean containsString(String target, String[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(target)) {
                return true;
            }
        }
        return false;
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    public interface ActionCallback {
        public void onSuccess();
    }
}
