/*
 * Pays through the mobile QQ wallet. onCreate builds openApi and hands it the launch intent.
 * startPayment checks that QQ is installed and supports "pay", then requests a token for code 18.
 * onTokenReceived turns the token into a signed PayApi and launches it. QQ's reply comes back as a
 * new intent, which onNewIntent routes through openApi to onOpenResponse. openApi is shared state,
 * so onCreate must run before any of the other paths.
 */
package com.ralmetix.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.ralmetix.android.lib.R;
import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.protocol.base.CommonConfig;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.NetworkUtil;
import com.ralmetix.util.PayConfigs;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class iCDPayChooseMoneyQQWallet extends iCDPayChooseMoneyActivtiy implements IOpenApiListener{

	public static final String bargainorId = "YOUR_BARGAINOR_ID"; 
    /**
     * A mutable static that is copied into every request built in onTokenReceived.
     */
    public static String callbackScheme = "YOUR_CALLBACK_SCHEME";
    IOpenApi openApi;
    /**
     * This is an instance field, so each new activity starts again at 1. The first request sends
     * "1" and the next sends "2".
     */
    private int serialCounter = 1; // serial number of each pay request
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		openApi = OpenApiFactory.getInstance(this, CommonConfig.qqAppId);
		// Passing the launch intent here lets a result delivered with it reach onOpenResponse.
		openApi.handleIntent(this.getIntent(), this);
	}
	
	@Override
	protected void startPayment() 
	{
		 // mobile QQ must be installed
        if (!openApi.isMobileQQInstalled())
        {
        	// Only a toast is shown here; no token is requested.
        	Toast.makeText(this, R.string.ipay_qq_no_install, Toast.LENGTH_LONG).show();
        }
       
        // the installed mobile QQ must support the pay API
        else if(!openApi.isMobileQQSupportApi("pay"))
        {
        	Toast.makeText(this, R.string.ipay_qq_no_support, Toast.LENGTH_LONG).show();
        }
		else 
		{
			// A null channel produces no message and no request.
			PayConfigs.Channel curCannel = ChannelManager.getInstance().getChannel(getPayCode(),-1);
			if ( curCannel != null )
				submitPayment(curCannel.PayType,curCannel.PayId);
		}
	}
	
	protected void submitPayment(int payType,int channelId)
    {
    	requestPayToken(payType,channelId);
    }

	@Override
	protected void onTokenReceived(ProtocolData.GoodsInfo goodsinfo) {
		try {
			PayApi api = new PayApi();
			api.tokenId = goodsinfo.token;
			api.appId = CommonConfig.qqAppId;
			// Post-increment sends the current value and then bumps the counter.
			api.serialNumber =  ""+ serialCounter ++;
			api.callbackScheme = callbackScheme;
			api.pubAcc = "";
			api.pubAccHint = "";
	        // The nonce is in milliseconds, and the timestamp comes from a separate clock read in
	        // seconds. For example, 5000 ms gives a timestamp of 5.
	        api.nonce = String.valueOf(System.currentTimeMillis());
	        api.timeStamp = System.currentTimeMillis() / 1000;
	        api.bargainorId = bargainorId;
	        try {
	             // If signing throws, the method returns before execApi, so QQ is never opened.
	             signPayApi(api);
	        
	        } catch (Exception e) {
	             e.printStackTrace();
	             return;
	        }
	        
	        // The request is sent only when checkParams passes. Any other exception in this block
	        // ends the method through the outer catch with no message.
	        if ( api.checkParams() )
	        	openApi.execApi(api);
		} catch (Exception e) {
		}
	}
    
    // Signs the request with HMAC-SHA1 over its parameters, pubAcc always empty
    public static void signPayApi(PayApi api) throws Exception {
        String appId = api.appId;
        String bargainorId = api.bargainorId;
        String nonce = api.nonce;
        String tokenId = api.tokenId;

        // Keys are appended in alphabetical order, for example
        // appId=A&bargainorId=B&nonce=N&pubAcc=&tokenId=T.
        StringBuilder sbuilder = new StringBuilder();
        sbuilder.append("appId").append("=").append(appId);
        sbuilder.append("&").append("bargainorId").append("=").append(bargainorId);
        sbuilder.append("&").append("nonce").append("=").append(nonce);
        sbuilder.append("&").append("pubAcc").append("=");
        sbuilder.append("&").append("tokenId").append("=").append(tokenId);

        String stringSignTemp = sbuilder.toString();

        // The HMAC key is the app key followed by "&".
        String secret = CommonConfig.qqAppKey + "&";

        byte[] byteInputdData = stringSignTemp.getBytes(StandardCharsets.UTF_8);

        byte[] keyBytes = secret.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec signinKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signinKey);
        byte[] byteSign = mac.doFinal(byteInputdData);
        // NO_WRAP keeps the output on one line. A 20-byte SHA-1 digest encodes to 28 characters.
        String signValue = Base64.encodeToString(byteSign, Base64.NO_WRAP);
        api.sig = signValue;
        api.sigType = "HMAC-SHA1";
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent makes getIntent return this latest intent.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }
    
	@Override
	public void onOpenResponse(BaseResponse response) {
		// A null response is ignored without any message.
		if ( response == null )
			return;
		
		// Only a PayResponse is read for success. Any other response type shows the fixed message
		// below.
		if ( response instanceof PayResponse )
		{
			if (((PayResponse)response).isSuccess()) {
		    	Toast.makeText(this, R.string.ipay_pay_success, Toast.LENGTH_LONG).show();
		    	// Only a successful payment is reported to NetworkUtil.
		    	NetworkUtil.onPaySuccess(this);
		    } else {
		    	Toast.makeText(this, R.string.ipay_pay_failed, Toast.LENGTH_LONG).show();
		    }
		}
		else
			Toast.makeText(this, "\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected int getPayCode() 
	{
		return 18;
	}

	@Override
	protected String getChannelKey() {
		return "ipay_mobile_qq";
	}
}
