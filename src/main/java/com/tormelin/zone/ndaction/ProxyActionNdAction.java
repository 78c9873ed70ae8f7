/*
 * Forwards an action's query parameters to server protocol 32016 and hands the response to a
 * CoinPullCallback.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_32016;

public class ProxyActionNdAction extends NdAction {
	public static final int PROXY_REQUEST_CODE = 7771;

	@Override
	protected int executeInternal(ActionParams actionParams, NdActionHandler callback,
			boolean ignoreOutkey) {
		return execute(null, actionParams, callback);
	}

	@Override
	protected int execute(WebView webView, ActionParams actionParams, NdActionHandler callback) {
		final NetWriter writer = new NetWriter();
		// Prefixing a scheme, a host and '?' lets Uri parse the query; getQueryParameter returns
		// decoded values, and only the first value of a repeated key is sent.
		Uri urlToUse = Uri.parse("http://www.baidu.com?" + actionParams.getQuery());
		// getQueryParameterNames needs API 11, so older devices send the request with no
		// parameters.
		if (Build.VERSION.SDK_INT >= 11) {
			for (String key : urlToUse.getQueryParameterNames()) {
				if (TextUtils.isEmpty(key)) {
					continue;
				}
				String value = urlToUse.getQueryParameter(key);
				writer.append(key, value);
			}
		}
		String url = writer.url(32016);
		DataPullover loader = new DataPullover(Looper.getMainLooper());
		loader.pullData(DataPullover.Protocol.ACT, 32016, url, Response_32016.class, null, null, new CoinPullCallback(this,callback), true);
		// Returns -1 at once; the result arrives later through the callback on the main looper.
		return -1;
	}// end of execute

	@Override
	public String getActionName() {
		return "proxyaction";
	}

}
