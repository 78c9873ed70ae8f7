/*
 * Opens FavoritesActivity for the "bookmark" action.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.favorite.FavoritesActivity;

public class BookMarkNdAction extends NdAction {

	@Override
	protected int execute(WebView wv, ActionParams params,
			NdActionHandler handler) {
		super.execute(wv, params, handler);
		Intent intent = new Intent(getActivity(), FavoritesActivity.class);
		// show_view picks the screen that FavoritesActivity shows: 1 here, and 0 in the history
		// actions.
		intent.putExtra("show_view", 1);
		getActivity().startActivity(intent);
		return 0;
	}
	
	@Override
	public String getName() {
		return "bookmark";
	}

}
