/*
 * Pays for the selected amount through the switfpass WeChat plugin. startPayment finds the channel
 * config for pay code 19 and asks for a pay token through requestPayToken. When onTokenReceived
 * delivers it, the token is wrapped in a RequestMsg for WeChat app pay and handed to
 * PayPlugin.unifiedAppPay.
 */
package com.ralmetix.app;

import android.os.Bundle;

import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.PayConfigs;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

public class iCDPayChoaseMoneyWXwft extends iCDPayChooseMoneyActivtiy{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void startPayment() 
	{		
		PayConfigs.Channel channel           = ChannelManager.getInstance().getChannel(getPayCode(),-1);
		
		// Without a channel config for this pay code, no token is requested.
		if(channel == null) return ;
		startChannelPay(channel.PayType, channel.PayId);
	}
	
	protected void startChannelPay(int e_PayType, int PayId) 
	{
		requestPayToken(e_PayType,PayId);
	}
	@Override
	protected void onTokenReceived(ProtocolData.GoodsInfo gi) {
		try{
			RequestMsg msg = new RequestMsg();
			msg.setTokenId(gi.payInfo);//token_id
			msg.setTradeType(MainApplication.WX_APP_TYPE);
			msg.setAppId(CommonConfig.wxAppId);
			PayPlugin.unifiedAppPay(this, msg);
		}catch(Exception e){
			// A failure while building or sending the request is only printed, and the user gets
			// no message.
			e.printStackTrace();
		}

	}

	@Override
	protected int getPayCode() {
		return 19;
	}
	
	@Override
	protected String getChannelKey() {
		return "ipay_mobile_wx";
	}
	

}
