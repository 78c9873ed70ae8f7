/*
 * Opens FavoritesActivity on view 0 and passes an amount taken from history_amount.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.util.NumberStringUtils;

public class GetHistoryNdAction extends NdAction {

	@Override
	protected int execute(WebView wv, ActionParams params,
			NdActionHandler handler) {
		super.execute(wv, params, handler);
		int amount = 0;
		String am = params.getParameter("history_amount");
		// A missing or non-numeric history_amount leaves the amount at 0. For example, "20" passes
		// 20 as favorites_amount.
		if (NumberStringUtils.isNumber(am)) {
			amount = Integer.parseInt(am);
		}

		Intent intent = new Intent(getActivity(),
				FavoritesActivity.class);
		intent.putExtra("show_view", 0);
		intent.putExtra("favorites_amount", amount);
		getActivity().startActivity(intent);
		return 0;
	}
	
	@Override
	public String getName() {
		return "gethistory";
	}

}
