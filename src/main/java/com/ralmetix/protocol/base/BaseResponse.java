package com.ralmetix.protocol.base;

import com.ralmetix.protocol.ProtocolData;

import org.json.JSONObject;

/**
 * A JSON reply of the pay server, with the fields that it is signed over.
 */
public abstract class BaseResponse extends ProtocolData {
	public int resultCode;
	public String resultMsg = "";
	public long merchantId;
	public long appId;
	public int signType;
	public String sign = "";
	public String content = "";

	public abstract ProtocolData parseResponse(JSONObject jsonObj);

	/**
	 * @return the signature that the reply should carry
	 */
	public abstract String buildSignString();
}
