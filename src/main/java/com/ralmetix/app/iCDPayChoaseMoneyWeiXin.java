/*
 * Pays for the selected amount through the WeChat SDK directly. onCreate creates and registers the
 * IWXAPI, which must exist before onTokenReceived runs. startPayment looks up the channel config
 * for pay code 14 and requests a pay token. The token's payInfo is a JSON object whose fields are
 * copied into a PayReq and sent to the WeChat app.
 */
package com.ralmetix.app;

import android.os.Bundle;

import com.tormelin.changdulib.LogUtil;
import com.ralmetix.android.lib.R;
import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.PayConfigs;
import com.tormelin.common.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class iCDPayChoaseMoneyWeiXin extends iCDPayChooseMoneyActivtiy{

	public IWXAPI wxApi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.registerApp(CommonConfig.wxAppId);
	}

	@Override
	protected void startPayment() 
	{		
		PayConfigs.Channel channel           = ChannelManager.getInstance().getChannel(getPayCode(),-1);
		
		if(channel == null) return ;
		startChannelPay(channel.PayType, channel.PayId);
	}
	
	protected void startChannelPay(int e_PayType, int PayId) 
	{
		requestPayToken(e_PayType,PayId);
	}

	@Override
	protected void onTokenReceived(ProtocolData.GoodsInfo gi)
	{
		// Checked before parsing, so without the WeChat app the user sees a toast and no request
		// is built.
		if(!wxApi.isWXAppInstalled())
		{
			//未安装微信客户端
			ToastUtil.showToast(R.string.ipay_mobile_wxnotinstall);
			return;
		}
		try {

			// Non-JSON payInfo or any missing key throws here and is only logged, so no request is
			// sent.
			JSONObject json = new JSONObject(gi.payInfo);
			PayReq req = new PayReq();
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.packageValue = json.getString("package");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.sign = json.getString("sign");
			wxApi.sendReq(req);
			
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	@Override
	protected int getPayCode() {
		return 14;
	}
	
	@Override
	protected String getChannelKey() {
		return "ipay_mobile_wx";
	}
}
