/*
 * Pays through a fixed channel: pay code 4 with the "ipay_tenpay" key. getChannel and startPayment
 * both resolve the channel through ChannelManager from getPayCode, so changing the code changes
 * both paths.
 */
package com.ralmetix.app;

import android.os.Bundle;

import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.PayConfigs;

public class iCDPayChooseMoneyOneClickActivtiy extends iCDPayChooseMoneyActivtiy{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected PayConfigs.Channel getChannel() {
		// Fetched fresh on each call rather than cached. It is null when ChannelManager has no
		// entry for code 4.
		PayConfigs.Channel channel = ChannelManager.getInstance().getChannel(getPayCode(),-1);
		
		return channel;
	}
	
	@Override
	protected void startPayment() 
	{
			payWithChannel();
	}
	
	private void payWithChannel()
	{
		// When no channel exists, the method returns quietly and no token request is made.
		PayConfigs.Channel curCannel = ChannelManager.getInstance().getChannel(getPayCode(),-1);
		if (curCannel == null)
			return;

		requestPayToken(curCannel.PayType,curCannel.PayId);
	}

	@Override
	protected int getPayCode() {
		return 4;
	}

	@Override
	protected String getChannelKey() {
		return "ipay_tenpay";
	}
}
