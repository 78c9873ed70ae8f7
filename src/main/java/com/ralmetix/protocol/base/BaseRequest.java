package com.ralmetix.protocol.base;

import com.ralmetix.app.PayManager;
import com.ralmetix.crypto.HashUtil;
import com.ralmetix.util.ChannelManager;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.Charset;

/**
 * A request to the pay server: a header naming the command, and the content. toBytes gives the
 * JSON that is posted: {"Header":{...},"Content":...,"Sign":md5(command + content + sign key)}.
 */
public class BaseRequest {

	public int commandCode;
	public Header header = new Header();
	public BaseContent content = new BaseContent();

	public class Header {
		public int commandId;
	}

	public byte[] toBytes() {
		try {
			String text = content == null ? null : content.toString();
			Object body = text == null ? new JSONObject() : new JSONTokener(text).nextValue();
			JSONObject json = new JSONObject();
			JSONObject head = new JSONObject();
			head.put("CommandID", header.commandId);
			head.put("MerchantID", CommonConfig.merchandiseId);
			head.put("AppID", CommonConfig.payAppId);
			head.put("Ver", CommonConfig.payVersion);
			head.put("SessionID", PayManager.getInstance().getUserInfo().sessionId);
			json.put("Header", head);
			json.put("Content", body);
			json.put("Sign", new HashUtil().hash(header.commandId + String.valueOf(body)
					+ ChannelManager.getInstance().getSignKey()));
			return json.toString().getBytes(Charset.forName("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
	}
}
