/*
 * Passes a parsed action to a registered ReadAjaxListener, keyed by its pull_tag parameter.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.util.NumberStringUtils;

public class ReadAjaxNdAction extends NdAction {

    public interface ReadAjaxListener {
        public boolean onByteReading(int pullTag, ActionParams params);
    }

    private ReadAjaxListener listener;

    @Override
    protected int executeInternal(ActionParams actionParams, NdActionHandler callback, boolean ignoreOutkey) {
        // The base handling always receives ignoreOutkey false. A missing or non-numeric pull_tag
        // parses to -1, so the listener is skipped; the method returns 0 in every case.
        super.executeInternal(actionParams, callback, false);
        int pullTag;
        if (actionParams != null) {
            String pullTagStr = actionParams.getParam("pull_tag");
            pullTag = NumberStringUtils.parseIntOrDefault(pullTagStr, -1);
            if (pullTag != -1) {
                if (listener != null) {
                    listener.onByteReading(pullTag, actionParams);
                }
            }
        }
        return 0;
    }

    public void setListener(ReadAjaxListener listener) {
        this.listener = listener;
    }

    @Override
    public String getActionName() {
        return "readbyte";
    }

}// end of ReadAjaxNdAction类
