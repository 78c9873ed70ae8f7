/*
 * Opens the action's parameter URL in the app's browser activity after adding the common base
 * parameters; non-http(s) links go to the system through ACTION_VIEW. Subclasses change only
 * createIntent, which receives the final URL and the parsed tag.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ShowInfoBrowserActivity;

public class ToInwebAction extends NdAction {
	@Override
    protected int execute(ActionParams params, NdActionHandler handler, boolean inputpwd) {
		return executeWithView(null, params, null);
	}
	@Override
	protected int executeWithView(WebView v, ActionParams params, NdActionHandler handler) {
		super.executeWithView(v, params, handler);

		if (params == null) {
			return -1;
		}

		String actionValue = params.getActionUrl();

		if (TextUtils.isEmpty(actionValue)) {
			return -1;
		}

		actionValue = actionValue.trim();

		String cutValue = params.getParameter();
		cutValue = NetWriter.addBaseParatoUrl(cutValue, cutValue.contains("?"));
		int tag = 0;
		if ((params.getTag()) != null) {
			tag = Integer.parseInt(params.getTag().trim());
		}

//		非http/https的链接指向其他应用，交给外部处理
		try {
			Uri uri = Uri.parse(cutValue);
			String scheme = uri.getScheme();
			// A URL with no scheme makes getScheme return null; the exception this raises is
			// caught, so such a URL goes to the in-app browser.
			if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getActivity().startActivity(intent);
				return 0;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Intent intent = createIntent(cutValue,tag);
		//添加此参数下拉刷新不生效
		if (cutValue.contains("refreshdisable")) {
			intent.putExtra("layout_to_refresh_enable", false);
		}
		//添加此参数滑动退出失效
		if (cutValue.contains("flyexitdisable")) {
			intent.putExtra("slide_to_exit", false);
		}

		getActivity().startActivity(intent);
		return 0;
	}

	public Intent createIntent(String url, int tag) {
		Intent intent = new Intent(getActivity(), ShowInfoBrowserActivity.class);
		intent.putExtra("code_visit_url", url);
		return intent;
	}

	@Override
	public String getActionName() {
		return "toinweb";
	}
}
