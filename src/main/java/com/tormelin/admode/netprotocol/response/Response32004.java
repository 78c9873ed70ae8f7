package com.tormelin.admode.netprotocol.response;

import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

/**
 * The server's reply to action 32004, about an advertised download; the ad downloads carry its
 * ResponseInfo.
 */
public class Response32004 extends ProtocolData.BaseResponse {

	private static final long serialVersionUID = 1L;

	public static class ResponseInfo implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	public Response32004(byte[] data) {
		super(data);
	}
}
