/*
 * Delivers a read-byte action to a listener by its numeric pull_tag, falling back first to the
 * Activity and then to opening the linked page. Both execute and executeInternal end in the same
 * handling, with ignoreOutkey forced to false. A missing or non-numeric pull_tag, parsed as -1,
 * does nothing, and the result is 0 whenever the method returns.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.Logger;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.util.NumberStringUtils;
import com.tormelin.util.Utils;

import java.lang.reflect.Method;

public class ReadBtyeNdAction extends NdAction {

    public interface ReadByteListener {
        public boolean onByteReading(int pullTag, ActionParams params);
    }

    /**
     * Protected so ReadByte18NdAction can test it before deciding whether to call this class's
     * handling.
     */
    protected ReadByteListener listener;

    @Override
    protected int execute(WebView webView, ActionParams actionParams,
                          NdActionHandler callback) {
        return executeInternal(actionParams, callback, false);
    }

    @Override
    protected int executeInternal(ActionParams actionParams, NdActionHandler callback, boolean ignoreOutkey) {
        super.executeInternal(actionParams, callback, false);
        int pullTag;
        if (actionParams != null) {
            String pullTagStr = actionParams.getParam("pull_tag");
            pullTag = NumberStringUtils.parseIntOrDefault(pullTagStr, -1);
            if (pullTag != -1) {
                if (listener != null) {
                    listener.onByteReading(pullTag, actionParams);
                } else {

                    Method method = null;
                    Class cls = ReadByteListener.class;
                    try {
                        // 如果在外界注册了listener监听就回掉，未注册就默认执行之前打开网页的操作
                        method = cls.getMethod("onByteReading", new Class[]{
                                int.class, ActionParams.class});
                        if (method != null) {
                            // Invoking the interface method on the Activity works only if the
                            // Activity implements ReadByteListener; otherwise invoke throws. The
                            // catch then opens the action's URL in the activity chosen by
                            // Utils.getStyleActivityClass, passing it as code_visit_url with
                            // FLAG_ACTIVITY_NEW_TASK.
                            method.invoke(getActivity(),
                                    new Object[]{pullTag, actionParams});
                        }
                    } catch (Exception e) {

                        Logger.error("$$  invoke default!!!");
                        // 回调失败时打开链接对应的页面
                        Bundle bundle = new Bundle();
                        bundle.putString("code_visit_url", actionParams.getUrl());
                        AbstractActivityGroup.ActivityGroupHelper.startActivityInGroup(getActivity(),
                                Utils.getStyleActivityClass(actionParams.getUrl()), bundle, Intent.FLAG_ACTIVITY_NEW_TASK);

                    }

                }
            }
        }
        return 0;
    }

    public void setListener(ReadByteListener listener) {
        this.listener = listener;
    }

    @Override
    public String getActionName() {
        return "readbyte";
    }// end of getActionName

}// end of ReadBtyeNdAction类
