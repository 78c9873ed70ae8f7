/*
 * Turns an ndaction:jumpwebgame(...) link into a game launch for a logged-in user. execute parses
 * the comma-separated arguments and then takes one of three paths: launch an installed package,
 * send a protocol 11023 request through startWebGame and let its listener handle the reply, or
 * open XBrowserActivity directly through openBrowser with every parsed value as an extra. buildUrl
 * turns an argument array back into a link, so the link passed on can differ from the incoming
 * one.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.StatisticsHelper;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.xwebview.XBrowserActivity;

public class JumpWebGameNdAction extends NdAction {
	/**
	 * Removed from the action URL in execute and written back by buildUrl.
	 */
	public final String prefix = "ndaction:jumpwebgame(";

	@Override
	protected int execute(WebView webview, ActionParams nd, NdActionHandler handler) {
		super.execute(webview, nd, handler);
		if (nd == null) {
			return -1;
		}

		if (UserSession.getCurrentUser() == null) {
			return -1;
		}
		String text = nd.getActionUrl();
		if (TextUtils.isEmpty(text)) {
			return -1;
		}
		text = text.trim();
		int game_type = 0;
		String game_nd = text;
		String visit_url = text.replace(prefix, "");
		visit_url = visit_url.substring(0, visit_url.length() - 1);
		String game_id = "";
		String game_name = "";
		String game_icon = "";
		String game_cover = "";
		boolean come_from = false;
		boolean hide = false;

		String[] array = visit_url.split(",");
		// With no comma, the whole remainder stays the visit URL and the game type stays 0.
		// Otherwise the first part must parse as an integer or parseInt throws.
		if (array != null && array.length > 1) {
			game_type = Integer.parseInt(array[0].trim());

			if (array.length > 5) {
				visit_url = array[1].trim();
				game_id = array[2].trim();
				game_name = Uri.decode(array[3].trim());
				game_icon = array[4].trim();
				game_cover = array[5].trim();
			}

			if (array.length > 6) {
				// A 1 in the seventh field is changed to 0 in the rebuilt game_nd, so the link
				// passed on no longer carries that flag.
				come_from = array[6].trim().equals("1");
				if (come_from) {
					array[6] = "0";
					game_nd = buildUrl(array);
				}
			}

			if (array.length > 6) {
				// Checked after the reset above, so hide is true only when the field was 2, and
				// come_from is then false.
				hide = array[6].trim().equals("2");
			}

			if (array.length > 7 && !TextUtils.isEmpty(array[7])) {
				// An eighth field names a package. Session state 2 for this game id skips this
				// branch and falls through to openBrowser.
				int sessionState = Utils.getSessionInt(game_id);
				if (sessionState != 2) {
					String packagename = array[7];
					// The app is launched only for state 1 with the package installed; any other
					// state goes through the 11023 request instead.
					if (Utils.isPackageInstalled(getActivity(), packagename) && sessionState == 1) {
						Utils.launchAppByPackage(packagename);
						StatisticsHelper.onEvent(getActivity(), "30028", "书城_微端打开次数");
					} else {
						startWebGame(getActivity(), game_nd, visit_url, game_type, game_name, game_cover, game_id,
								game_icon, come_from, hide);
					}
					return 0;
				}
			}
		}
		openBrowser(game_nd, visit_url, game_type, game_name, game_cover, game_id, game_icon,
				come_from, hide);
		return 0;
	}

	/**
	 * @param game_nd        ndaction:jumpwebgame()
	 * @param code_visit_url 游戏地址
	 **/
	private void startWebGame(Activity activity, String game_nd, String code_visit_url, int game_type, String game_name,
			String game_cover, String game_id, String game_icon, boolean come_from, boolean hide) {

		DataPullover dataPullover = new DataPullover(Looper.getMainLooper());

		NetWriter writer = new NetWriter();
		writer.append("gameid", game_id);

		String url_11023 = writer.url(11023);

		// Passes every launch value and the activity to the listener that handles the 11023 reply.
		dataPullover.pullData(DataPullover.Protocol.ACT, 11023, url_11023, ProtocolData.Response_11023.class, null, null,
				new JumpWebGamePullListener(
						this,
						game_nd,
						code_visit_url,
						game_type,
						game_name,
						game_cover,
						game_id,
						game_icon,
						come_from,
						hide,
						activity),
				true);
	}

	/**
	 * Package-visible; sends every parsed value to XBrowserActivity, then records statistics event
	 * 20044.
	 */
	final void openBrowser(String game_nd, String code_visit_url, int game_type, String game_name, String game_cover,
			String game_id, String game_icon,
			boolean come_from, boolean hide) {
		Intent in = new Intent(getActivity(), XBrowserActivity.class);
		in.putExtra("game_id", game_id);
		in.putExtra("game_name", game_name);
		in.putExtra("game_icon", game_icon);
		in.putExtra("game_cover", game_cover);
		in.putExtra("game_nd", game_nd);
		in.putExtra("code_visit_url", code_visit_url);
		in.putExtra("come_from", come_from);
		in.putExtra("is_hide", hide);
		in.putExtra("game_type", game_type);
		getActivity().startActivity(in);
		StatisticsHelper.onEvent(getActivity(), "20044", "文本阅读_末页推_广告");
	}

	/**
	 * Joins the parts with commas between the prefix and a closing parenthesis, so {1,u,0} gives
	 * ndaction:jumpwebgame(1,u,0). A null or empty array gives an empty string.
	 */
	public String buildUrl(String[] array) {
		StringBuilder jumpurl = null;
		if (array != null && array.length > 0) {
			jumpurl = new StringBuilder(prefix);
			for (int i = 0; i < array.length; i++) {
				jumpurl.append(array[i]);
				if (i != array.length - 1) {
					jumpurl.append(",");
				}
			}
			jumpurl.append(")");
		}

		if (jumpurl == null) {
			return "";
		}

		return jumpurl.toString();
	}

	@Override
	public String getActionName() {
		return "jumpwebgame";
	}

	@Override
	protected int executeNoView(ActionParams nd, NdActionHandler handler, boolean manualClick) {
		// Runs execute without a web view or handler.
		return execute(null, nd, null);
	}

}
