/*
 * Shows or hides an ad slot's placeholder in response to ad SDK callbacks. The holder's default
 * view appears when loading fails and is hidden once an ad loads or shows, so the placeholder and
 * the ad are not visible together. Clicks change nothing.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

class AdDisplayListener implements AdInteractionListener {
	
	/**
	 * Its defaultView may be null, and every callback checks it before changing visibility.
	 */
	final BookShelfRecyclerViewAdapter.AdViewHolder holder;
	
	AdDisplayListener(BookShelfRecyclerViewAdapter.AdViewHolder holder){
		this.holder=holder;
	}

	@Override
	public void onAdError(AdvertiseError error) {
		if(holder.defaultView!=null){
			holder.defaultView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onAdShow(AdSdkType sdk, AdType adType, String unitId, String data) {
		if(holder.defaultView!=null){
			holder.defaultView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAdClick(AdSdkType sdk, AdType adType, String unitId, String data) {
		
	}

	@Override
	public void onAdLoaded(AdSdkType sdk, AdType adType, String unitId, String data) {
		if(holder.defaultView!=null){
			holder.defaultView.setVisibility(View.GONE);
		}
	}

}
