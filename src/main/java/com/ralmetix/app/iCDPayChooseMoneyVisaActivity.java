/*
 * Pays by credit card on fixed code 6 with the "ipay_credit_card" key. startPayment looks up that
 * channel and requests a token. If no channel is found, nothing happens.
 */
package com.ralmetix.app;

import android.os.Bundle;

import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.PayConfigs;

public class iCDPayChooseMoneyVisaActivity extends iCDPayChooseMoneyActivtiy{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void startPayment() {
		PayConfigs.Channel curCannel = ChannelManager.getInstance().getChannel(getPayCode(),-1);
		if (curCannel != null) {
			submitPayment(curCannel.PayType, curCannel.PayId);
		}
	}
	
	protected void submitPayment(int payType,int channelId){

		requestPayToken(payType,channelId);
	}

	@Override
	protected int getPayCode() {
		// This code selects the channel that startPayment uses.
		return 6;
	}
	
	@Override
	protected String getChannelKey() {
		return "ipay_credit_card";
	}
}
