/*
 * Opens the chat web page in ShowInfoBrowserActivity. The URL comes from the online config key
 * all_chat_url, falling back to AppConfig2.apiReqUrls. It gains the book id when reading online,
 * plus the base parameters. The page is given script calls to run on start, pause and destroy.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.changdulib.Logger;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.tormelin.AppConfig2;

class OpenChatListener implements View.OnClickListener {
	final TextViewerActivity activity;

	OpenChatListener(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		try {
			// 防连点
			if (!Utils.hasDebugFlags(v.hashCode(), 1000)) {
				return;
			}
			String url = OnlineConfigAgent.getInstance().getConfigParams(
					activity, "all_chat_url");
			if (TextUtils.isEmpty(url))
				url = AppConfig2.apiReqUrls;
			if (activity.isOnlineReading())
				url = url + "&bookid=" + activity.bookId;
			url = NetWriter.addBaseParatoUrl(url, true);
			Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", url);
			Bundle callbackMap = new Bundle();
			callbackMap.putString("start_callback", "initChat();");
			callbackMap.putString("pause_callback", "stopGetMessage();");
			callbackMap.putString("destroy_callback", "stopGetMessage();");
			intent.putExtras(callbackMap);
			activity.startActivity(intent);
		} catch (Throwable ex) {
			Logger.e(ex);
		}
	}
}
