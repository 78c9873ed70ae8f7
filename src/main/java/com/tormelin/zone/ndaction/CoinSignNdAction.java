/*
 * Handles "coinsign" by sending request 32011 through a DataPullover on the main looper. The
 * action's URL text is read as a query string and copied into NetWriter parameters.
 * CoinSignCallback gets the response along with the handler.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_32011;

import java.util.Set;

public class CoinSignNdAction extends NdAction {

	@Override
	protected int executeWithoutView(ActionParams params,
			NdActionHandler handler, boolean afterLogin) {
		return execute(null, params,
				handler);
	}

	@Override
	protected int execute(WebView wv, ActionParams params,
			NdActionHandler handler) {
		DataPullover dp = new DataPullover(Looper.getMainLooper());
		NetWriter writer = new NetWriter();
		// A fixed host and a '?' go in front, so Uri can read the action URL as a query; for
		// example "a=1&b=2" yields the names a and b.
		Uri uri = Uri.parse("http://www.baidu.com?"
				+ params.getUrl());
		// getQueryParameterNames needs API 11, so on older versions the request is sent with no
		// copied parameters.
		if (Build.VERSION.SDK_INT >= 11) {
			Set<String> names = uri.getQueryParameterNames();
			for (String name : names) {
				String value = uri.getQueryParameter(name);
				writer.append(name, value);
			}
		}
		String url = writer.url(32011);
		dp.pullNdData(DataPullover.Protocol.ACT,
				32011, url,
				Response_32011.class, null, null,
				new CoinSignCallback(this,
						handler), true);
		// Returns -1 at once; the outcome arrives later through CoinSignCallback.
		return -1;
	}

	@Override
	public String getName() {
		return "coinsign";
	}

}
