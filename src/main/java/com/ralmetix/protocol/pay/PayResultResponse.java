/*
 * Parses a payment result from JSON into this response. It also builds the string whose hash is
 * the response's signature.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.crypto.HashUtil;
import com.ralmetix.protocol.base.BaseResponse;
import com.ralmetix.protocol.ProtocolData;
import com.ralmetix.util.ChannelManager;
import com.ralmetix.util.NetworkUtil;

import org.json.JSONObject;

/// <summary>
/// 支付结果响应。
/// </summary>
public class PayResultResponse extends BaseResponse {

	@Override
	public ProtocolData parseResponse(JSONObject jsonObj) {
		try {
			resultCode = jsonObj.getInt("ResultCode");	//结果码
			resultMsg = NetworkUtil
					.decode(jsonObj.getString("ResultMsg"));	//结果描述
			merchantId = jsonObj.getLong("MerchantID");	//商户号
			appId = jsonObj.getLong("AppID");	//应用程序号
			signType = jsonObj.getInt("SignType");	//签名类型
			sign = NetworkUtil.decode(jsonObj
					.getString("Sign"));	//签名字符串
		}
		catch (Exception e) {
			// On any parse error the result code becomes 2. Fields assigned before the failing key
			// keep their new values, and the rest stay as they were.
			resultCode = 2;
			e.printStackTrace();
		}
		
		return this;
	}
	
	@Override
	public String buildSignString() {
		HashUtil sig = new HashUtil();
		// The leading "" makes the two longs join as text instead of adding up: merchantId 1,
		// appId 2 and resultCode 0 give "120", followed by the content and the dynamic key, with
		// no separators.
		return sig.hash(""+merchantId+appId+resultCode+content.toString()+ChannelManager.getInstance().getConfig().DynamicKey);
	}
}
