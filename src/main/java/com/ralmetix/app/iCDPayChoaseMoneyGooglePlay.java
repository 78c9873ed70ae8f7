/*
 * Shows the Google Play amount-selection page and launches the purchase. onCreate sets up the
 * channel view, logs a go_charge event, hides the close button and, if the caller asks, the top
 * bar. startPayment looks up the channel config for pay code 12 and starts a purchase with request
 * code 9996, which onActivityResult matches to close the page on success.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.event.AnalyticsRegistry;
import com.ralmetix.android.lib.R;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.PayConfigs;

/**
 * Amount selection page for Google Play payments.
 */
public class iCDPayChoaseMoneyGooglePlay extends iCDPayChooseMoneyActivtiy{


	private static final int PAY_REQUEST_CODE = 9996;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initChannelView();
		
		AnalyticsRegistry.getTracker().logEvent(this, "go_charge", null);
		
		findViewById(R.id.title_close).setVisibility(View.GONE); 	
		updateViews();
		
		Intent intent = getIntent();
		// The extra defaults to true, so a caller that omits it keeps the top bar visible.
		boolean isShow = intent.getBooleanExtra("show_navigation_bar",true);
		if(!isShow)
		{
			View bar = findViewById(R.id.topbar); 	
			bar.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void startPayment() 
	{		
		PayConfigs.Channel channel           = ChannelManager.getInstance().getChannel(getPayCode(),-1);
		
		// With no channel config or no amount list, nothing is purchased and the call returns
		// silently.
		if(channel == null) return ;
		if(channel.AmountLimits == null) return ;	
		
		// Start a purchase for every item whose value equals the selected amount
		for(PayConfigs.AmountLimit amount : channel.AmountLimits)
		{
			if(amount.Value == Integer.valueOf(selectedAmount).intValue())
			{
                iCDPayGooglePlayPay.startPayWithCoupon(this,amount.ItemId,String.valueOf(amount.Value),amount.ShopItemId,payParam,PAY_REQUEST_CODE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		 // Any other request code or result is passed to the superclass.
		 if (resultCode == Activity.RESULT_OK && requestCode == PAY_REQUEST_CODE)
		 {
			 finish();
	     }
		 else super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected int getPayCode() {
		return 12;
	}
	
	@Override
	protected String getChannelKey() 
	{
		return "ipay_googleplay";
	}
	
	@Override
	protected String getDescription() 
	{
		return "";
	}

}
