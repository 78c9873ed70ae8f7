/*
 * Handles the "readcomment" action. After the base processing runs with no view, it reads an
 * integer "pull_tag" parameter. When a tag is present, it passes the tag and the params to the
 * registered listener. With no listener set, it calls onByteReading by reflection on the current
 * activity instead.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.Logger;
import com.tormelin.util.NumberStringUtils;

import java.lang.reflect.Method;

public class ReadCommentNdAction extends NdAction {

    private OnByteReadingListener listener;

    public interface OnByteReadingListener{
        public boolean onByteReading(int tagIndex,ActionParams param);

    }

    @Override
    protected int processResult(ActionParams param, NdActionHandler handler,
                                         boolean hasView) {
        // The base is always told there is no view, whatever the caller passed.
        super.processResult(param, handler, false);
        if(param != null){
            // -1 is both the fallback for toInt and the "no tag" marker, so a tag that is really
            // -1 is ignored as well.
            int tagIndex = NumberStringUtils.toInt(param.getParameter("pull_tag"), -1);
            if(tagIndex != -1){
                if(listener != null){
                    listener.onByteReading(tagIndex, param);
                }
                else{
                    try {
                        Method method = OnByteReadingListener.class.getMethod("onByteReading", int.class,ActionParams.class);
                        if(method != null){
                            // The activity must implement OnByteReadingListener; if it does not,
                            // or is null, invoke throws and the exception is only logged below.
                            method.invoke(getActivity(),tagIndex,param);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }

                }
            }
        }
        return 0;
    }

    public void setListener(OnByteReadingListener listener) {
        this.listener = listener;
    }

    @Override
    public String getActionName() {
        return "readcomment";
    }

}
