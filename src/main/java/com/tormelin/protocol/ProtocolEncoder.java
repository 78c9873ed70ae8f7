package com.tormelin.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Encodes the named values of a POST request as a multipart/form-data body; a value of bytes is
 * sent as a file part.
 */
public class ProtocolEncoder {

	private static final String BOUNDARY = "----TormelinFormBoundary7MA4YWxkTrZu0gW";

	private static final String LINE_END = "\r\n";

	public static class ProtocolParam {
		public final String name;

		public final Object value;

		public ProtocolParam(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public ProtocolParam(String name, byte[] value) {
			this.name = name;
			this.value = value;
		}
	}

	/** The body of the given parameters; null entries are left out. */
	public static byte[] encode(ProtocolParam... params) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (ProtocolParam param : params) {
			if (param == null || param.name == null)
				continue;
			StringBuilder head = new StringBuilder();
			head.append("--").append(BOUNDARY).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"").append(param.name).append('"');
			if (param.value instanceof byte[]) {
				head.append("; filename=\"").append(param.name).append('"').append(LINE_END);
				head.append("Content-Type: application/octet-stream");
			}
			head.append(LINE_END).append(LINE_END);
			out.write(head.toString().getBytes("UTF-8"));
			if (param.value instanceof byte[])
				out.write((byte[]) param.value);
			else if (param.value != null)
				out.write(param.value.toString().getBytes("UTF-8"));
			out.write(LINE_END.getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		return out.toByteArray();
	}

	public static String getContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	public static HashMap<String, Object> getHeaders() {
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("Content-Type", getContentType());
		return headers;
	}
}
