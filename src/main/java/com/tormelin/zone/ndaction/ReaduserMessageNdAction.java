/*
 * Handles the "readusermessage" action. When the user is logged in, it builds a protocol-1015
 * request from the action URL's user id and optional source number. It passes that request to a
 * DataPullover with responseCallback. processResult runs the base processing, then the same
 * request path with no view.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

//用户消息界面
public class ReaduserMessageNdAction extends NdAction {
    /**
     * Kept across calls: a URL without "source=" reuses the last parsed value.
     */
    private int sourceId = 0;
    private DataPullListener<ProtocolData.Response_1015> responseCallback = new UserMessagePullCallback(this);

    @Override
    protected int processWebResult(WebView view, ActionParams param,
                                        NdActionHandler handler) {
        super.processWebResult(view, param, handler);
		if (NdActionExecutor.isLogin(getActivity())) {
			DataPullover manager = new DataPullover();
            String userMessage = param.getActionUrl();
            NetWriter nw = new NetWriter();
            // extractUserId needs at least one '&' and an '=' in the second segment, or the array
            // indexing throws.
            nw.append("UserId",extractUserId(userMessage));
            System.out.println("userMessage url:" + userMessage);
            if(param.getActionUrl().contains("source=")){
                // The source runs from after the last "source=" to the last ")". For example,
                // "...&source=12)" gives "12"; a URL with no ")" after it makes substring throw.
                String source = param.getActionUrl().substring(param.getActionUrl().lastIndexOf("source=") + 7, param.getActionUrl().lastIndexOf(")"));
                if (source != null) {
                    try {
                        // A non-numeric source falls back to 0 rather than a value from an earlier call.
                        sourceId = Integer.valueOf(source);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sourceId = 0;
                    }
                }
            }
            nw.append("Source", sourceId);
			String pullUrl = nw.url(1015);
			manager.pullData(DataPullover.Protocol.QT, 1001, pullUrl, ProtocolData.Response_1015.class, null,
					null, responseCallback,false);
		}
        return 0;
    }

    @Override
    protected int processResult(ActionParams param,
                                         NdActionHandler handler, boolean hasView) {
        super.processResult(param, handler, hasView);
        processWebResult(null, param, handler);
        return 0;
    }

    @Override
    public String getActionName() {
        return "readusermessage";
    }

    private String extractUserId(String url){

        // The user id is the value of the second '&'-separated segment. For "a?x=1&UserId=42&z=3"
        // the result is "42".
        String[] flags = url.split("&");
        return flags[1].split("=")[1];

    }
}
