/*
 * Runs the credit-card payment flow, where the launching intent can swap in another pay code
 * through the "jumppaycode" extra. getPayCode feeds the channel lookup in startPayment, and
 * jumpPayCode also decides the credit-card flag, privacy URL and channel key. jumpPayCode is read
 * before super.onCreate, so it is set before any base-class setup runs.
 */
package com.ralmetix.app;

import android.os.Bundle;

import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.PayConfigs;

public  class iCDPayChooseMoneyCreditActivtiy extends iCDPayChooseMoneyActivtiy{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A missing extra gives -1, which fails every "> 0" test below, so the defaults apply. For
		// example, an extra of 4 makes getPayCode return 4.
		jumpPayCode = getIntent().getIntExtra("jumppaycode", -1);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected int getPayCode()
	{
		if (jumpPayCode > 0)
		{
			return jumpPayCode;
		}
		// Used when no positive jump code was passed, so code 6 is the default.
		return 6; 
	}
	@Override
	protected boolean isCreditCardChannel() {
		// Only an explicit jump code of 6 forces true. With no extra, jumpPayCode is -1 and the
		// base answer is used, even though getPayCode still returns 6.
		if(jumpPayCode == 6)
			return true;
		else
			return super.isCreditCardChannel();
	}
	@Override
	protected String getPrivacyUrl()
	{
		// The fixed privacy page is chosen only for an explicit jump code of 6. Every other case
		// takes the base URL.
		if(jumpPayCode == 6)
			return "http://www.pay.example/privacy.html";
		else
			return super.getPrivacyUrl();
	}
	@Override
	protected String getChannelKey()
	{
		// The inherited channel's name is used only when a jump code was given. Otherwise the
		// fixed savings-card key is returned.
		if (channel != null && jumpPayCode > 0)
		{
			return channel.name;
		}
		
		return "ipay_savings_card";
	}
	@Override
	protected void startPayment() {
		  // The channel is looked up by the current pay code, with -1 as the second argument. A
		  // null result ends the method, so no token is requested.
		  PayConfigs.Channel curCannel = ChannelManager.getInstance().getChannel(getPayCode(), -1);
	        if (curCannel == null) {
	            return;
	        }
	        
	        submitPayment(curCannel.PayType, curCannel.PayId);
	}
	
    /**
     * Passes the channel's type and id straight to the base token request.
     */
    protected void submitPayment(int payType, int channelId) {
    	requestPayToken(payType,channelId);
    }
   
}
