/*
 * Shows the advert strip on the bookshelf from the response to an advert pull. On a success
 * result, onPulled hands the response to showAdverts, which replaces the activity's advert list
 * and sizes the page indicator. It also rebuilds the "advert_sp" preferences as the set of advert
 * ids last shown. It then restarts auto-scrolling and refreshes the shelf. Errors only log and
 * show a toast, and the current adverts stay as they are.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

import java.util.Iterator;

class AdvertDataPullCallback implements DataPullListener {
	final BookShelfActivity shelf;

	AdvertDataPullCallback(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onPulled(int requestId, Object data, DataPullover.PullResult result) {
		// The cast assumes every pull routed to this listener carries a Response_40025.
		ProtocolData.Response_40025 dd = (ProtocolData.Response_40025)data;
		showAdverts(requestId, dd, result);
	}

	public void showAdverts(int requestId, ProtocolData.Response_40025 dd, DataPullover.PullResult result) {
		// 10000 is the only result state taken as success, and a null item list is skipped as
		// well, so the shelf keeps its old adverts in both cases.
		if (dd.resultState == 10000 && dd.items != null) {
			shelf.advertItems.clear();
			shelf.advertItems.addAll(dd.items);
			shelf.advertIndicator.setCount(shelf.advertItems.size());
			// The indicator only appears with two or more adverts, since a single page has nothing
			// to point between.
			shelf.advertIndicator.setVisibility(shelf.advertItems.size() > 1 ? View.VISIBLE : View.GONE);
			if(shelf.advertItems.size() > 0) {
				shelf.headerView.findViewById(R.id.advert_container).setVisibility(View.VISIBLE);
				shelf.shelfLayout.resetAdvertLayout();

				SharedPreferences sp = shelf.getSharedPreferences("advert_sp", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// The clear and the puts below are not visible through sp until commit, so
				// sp.contains in the loop still reads the ids saved by the previous pull. The
				// clear drops ids that are no longer served.
				editor.clear();

				// an advert not seen before brings the header into view
				boolean scrollHeader = false;
				Iterator<ProtocolData.Response_40025_Item> it = shelf.advertItems.iterator();
				while (it.hasNext()) {
					ProtocolData.Response_40025_Item item = it.next();
					String key = "" + item.id;
					editor.putInt(key, 0);
					// While the shelf is being edited, new adverts never scroll the header, so the
					// layout does not jump under the user.
					if (!(shelf.isEditing || sp.contains(key))) {
						scrollHeader = true;
					}
				}
				editor.commit();
				if (scrollHeader) {
					shelf.shelfLayout.scrollHeader(100);
				}
			}

			// These two run for any successful response, including an empty item list.
			shelf.startAdvertAutoScroll();
			shelf.refreshAll();

		}
	}

	@Override
	public void onError(int requestId, int errorCode, DataPullover.PullResult pullResult) {
		Log.e("UserMessageActivity", "pullNdData 40024 error:" + errorCode);
		ToastUtil.showToast(R.string.network_request_error);
	}
}
