/*
 * Opens the personal favorite list. It gets the favorite entry from MetaDetailHelper, sets the
 * entry's title from resources and shows it. The view path ignores the WebView and does not run
 * the base execute step.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.personal.MetaDetailHelper;

public class FavoriteNdAction extends NdAction {

	@Override
	protected int execute(WebView wv, ActionParams params,
			NdActionHandler handler) {

		return executeWithoutView(params, handler, false);
	}
	
	@Override
	protected int executeWithoutView(ActionParams params,
			NdActionHandler handler, boolean afterLogin) {
		MetaDetailHelper.Entry entry = MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.favorite);
		// An activity must be set, because getActivity() is used directly here.
		entry.title = getActivity().getString(R.string.meta_favorite_title);
		MetaDetailHelper.toMetaDeatil(getActivity(), entry, null);
		return 0;
	}

	@Override
	public String getName() {
		return "favorite";
	}

}
